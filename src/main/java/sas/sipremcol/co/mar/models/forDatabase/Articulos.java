package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table articulos. Also parsed with Gson from the "materiales" array of a material
 * movement notification, so the field names are the JSON keys, which are the column names.
 * Holds the columns the app reads from articulos: codarticulo, codfamilia (3 = seals),
 * referencia, descripcion, descripcion_corta and serie (1 = the article carries serial numbers).
 */
public class Articulos {

    private int codarticulo;
    private int codfamilia;
    private String referencia;
    private String descripcion;
    private String descripcion_corta;
    private int serie;

    public int getCodarticulo() {
        return codarticulo;
    }

    public void setCodarticulo(int codarticulo) {
        this.codarticulo = codarticulo;
    }

    public int getCodfamilia() {
        return codfamilia;
    }

    public void setCodfamilia(int codfamilia) {
        this.codfamilia = codfamilia;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion_corta() {
        return descripcion_corta;
    }

    public void setDescripcion_corta(String descripcion_corta) {
        this.descripcion_corta = descripcion_corta;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }
}
