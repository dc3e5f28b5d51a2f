package sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas;

/**
 * The rows of one table for an order being sent: datos holds them as SQL value tuples,
 * "(v1, v2, ...), (...)", in the table's column order.
 */
public class DatosTabla {

    private String tabla;
    private String datos;

    public DatosTabla(String tabla, String datos) {
        this.tabla = tabla;
        this.datos = datos;
    }

    public String getTabla() {
        return tabla;
    }

    public String getDatos() {
        return datos;
    }
}
