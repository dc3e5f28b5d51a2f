/*
 * Plain holder for three text values of one seal, each with a getter and a setter. Fields start
 * null, and any string, empty included, is kept exactly as set.
 */
package sas.sipremcol.co.mar.activities.print.printModel;

/**
 * Sello encontrado o instalado, como se imprime en el acta.
 */
public class SelloPrint {
    /**
     * Nothing ties the type or the position to a fixed set of values.
     */
    private String sello;
    private String posicion;
    private String tipo;

    public String getSello() {
        return sello;
    }

    public void setSello(String sello) {
        this.sello = sello;
    }

    public String getPosicion() {
        return posicion;
    }

    public void setPosicion(String posicion) {
        this.posicion = posicion;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
