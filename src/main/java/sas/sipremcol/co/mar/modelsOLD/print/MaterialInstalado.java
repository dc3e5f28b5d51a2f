package sas.sipremcol.co.mar.modelsOLD.print;

/**
 * A material installed on the order, as printed on the acta: quantity and description.
 */
public class MaterialInstalado {

    private int cantidad;
    private String descripcion;

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
