package sas.sipremcol.co.mar.modelsOLD.forRecyclerView;

/**
 * A paired Bluetooth printer in the printer list: its name, MAC address and connection state
 * ("conectado" / "desconectado").
 */
public class ItemDispositivo {

    private String nombre;
    private String direccion;
    private String estado;

    public ItemDispositivo(String nombre, String direccion, String estado) {
        this.nombre = nombre;
        this.direccion = direccion;
        this.estado = estado;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
