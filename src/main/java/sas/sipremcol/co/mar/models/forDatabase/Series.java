package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table series: one serial number (serie) of a serialized article. Also parsed with Gson
 * from the "series" array of a material movement notification, so the field names are the JSON
 * keys, which are the column names.
 */
public class Series {

    private int id;
    private int codarticulo;
    private String serie;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCodarticulo() {
        return codarticulo;
    }

    public void setCodarticulo(int codarticulo) {
        this.codarticulo = codarticulo;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }
}
