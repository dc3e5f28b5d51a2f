package sas.sipremcol.co.mar.models.forAdapters;

/**
 * One element of the "materiales" array of a material movement notification, parsed with Gson.
 * The elements are articulos rows, so the field names are those column names.
 */
public class MaterialMovement {

    private int codarticulo;
    private String referencia;
    private String descripcion;

    public int getCodarticulo() {
        return codarticulo;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
