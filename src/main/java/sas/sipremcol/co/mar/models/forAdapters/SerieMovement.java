package sas.sipremcol.co.mar.models.forAdapters;

/**
 * One element of the "series" array of a material movement notification, parsed with Gson.
 * The elements are series rows, so the field names are those column names.
 */
public class SerieMovement {

    private int codarticulo;
    private String serie;

    public int getCodarticulo() {
        return codarticulo;
    }

    public String getSerie() {
        return serie;
    }
}
