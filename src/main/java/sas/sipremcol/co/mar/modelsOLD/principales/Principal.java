/*
 * Plain data holder for one header row of an order's acta: seven fields, each read and written
 * only through its own getter and setter, with no checks or conversion between them. ca_cod_tec
 * and lectura are int, so they read 0 until set; the five text fields read null until set.
 */
package sas.sipremcol.co.mar.modelsOLD.principales;

/**
 * Row of table principal of an order: the acta's header. Fields keep the column names.
 */
public class Principal {

    private int ca_cod_tec;
    private String ca_f_ejecucion;
    private String ca_tipoacc;
    private String ca_lineaac;
    /**
     * An int, not text, so a reading that was never set looks the same as a reading of 0.
     */
    private int lectura;
    private String censo;
    private String med_num;

    public int getCa_cod_tec() {
        return ca_cod_tec;
    }

    public void setCa_cod_tec(int ca_cod_tec) {
        this.ca_cod_tec = ca_cod_tec;
    }

    public String getCa_f_ejecucion() {
        return ca_f_ejecucion;
    }

    public void setCa_f_ejecucion(String ca_f_ejecucion) {
        this.ca_f_ejecucion = ca_f_ejecucion;
    }

    public String getCa_tipoacc() {
        return ca_tipoacc;
    }

    public void setCa_tipoacc(String ca_tipoacc) {
        this.ca_tipoacc = ca_tipoacc;
    }

    public String getCa_lineaac() {
        return ca_lineaac;
    }

    public void setCa_lineaac(String ca_lineaac) {
        this.ca_lineaac = ca_lineaac;
    }

    public int getLectura() {
        return lectura;
    }

    public void setLectura(int lectura) {
        this.lectura = lectura;
    }

    public String getCenso() {
        return censo;
    }

    public void setCenso(String censo) {
        this.censo = censo;
    }

    public String getMed_num() {
        return med_num;
    }

    public void setMed_num(String med_num) {
        this.med_num = med_num;
    }
}
