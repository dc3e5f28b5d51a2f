package sas.sipremcol.co.mar.modelsOLD.data;

import java.io.Serializable;

/**
 * A seal filled in on DiligenciarSelloActivity and returned as an Intent extra. estado,
 * posicion, tipo and color are the selected spinner positions; rutaImg is null when no photo
 * was taken.
 */
public class Sello implements Serializable {

    private String sello;
    private int estado;
    private int posicion;
    private int tipo;
    private int color;
    private String rutaImg;

    public String getSello() {
        return sello;
    }

    public void setSello(String sello) {
        this.sello = sello;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getRutaImg() {
        return rutaImg;
    }

    public void setRutaImg(String rutaImg) {
        this.rutaImg = rutaImg;
    }
}
