package sas.sipremcol.co.mar.modelsOLD.print;

/**
 * A labour item done on the order, as printed on the acta: its row number, code and description.
 */
public class ManoObra {

    private int numero;
    private String codigo;
    private String descripcion;

    public ManoObra(int numero, String codigo, String descripcion) {
        this.numero = numero;
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public int getNumero() {
        return numero;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
