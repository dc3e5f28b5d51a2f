package sas.sipremcol.co.mar.models.forResponse;

/**
 * One line of a delivery note (albarán), parsed with Gson from the "albalineas" array of a
 * material movement. The server sends every value as text. tipo_mov: 1 = entrada, 2 = salida;
 * MaterialMovementsUtil decides what 3 stands for.
 */
public class Albalinea {

    private String codarticulo;
    private String tipo_mov;
    private String cantidad;

    public String getCodarticulo() {
        return codarticulo;
    }

    public String getTipo_mov() {
        return tipo_mov;
    }

    public String getCantidad() {
        return cantidad;
    }
}
