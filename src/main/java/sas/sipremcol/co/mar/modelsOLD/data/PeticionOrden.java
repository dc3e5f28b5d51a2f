/*
 * Mutable bean for one order request, with a plain getter and setter per field and no validation
 * or copying, so the lists returned by the getters are the stored lists themselves. Its one piece
 * of logic is pasarEstadoToTexto, a static lookup that turns the integer state into its label.
 */
package sas.sipremcol.co.mar.modelsOLD.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A technician's request for a new order on a supply. Sent to the server as JSON, returned by it
 * in the sync answer and kept in table peticiones_ordenes. idServer is the server's id of the
 * request and orden the order generated for it, once there is one. estado: 1 = sent, 6 = sent,
 * but the NIC already had an order.
 */
public class PeticionOrden implements Serializable {

    /**
     * Primitive int, so it reads 0 rather than null until setIdServer is called.
     */
    private int idServer;
    private String orden;
    private String numMedidorMarca;
    private String nic;
    private String nicReferencia;
    private String direccion;
    private String direccionReferencia;
    /**
     * fecha and hora are separate text fields, and no format is checked here.
     */
    private String fecha;
    private String hora;
    /**
     * Posicion implements Serializable as well, which Java serialization of this object needs; a
     * field of a non-serializable type would make it throw NotSerializableException.
     */
    private Posicion posicion;
    /**
     * Also primitive: a request never given a state holds 0, which pasarEstadoToTexto turns into
     * "Desconocido (0)".
     */
    private int estado;
    private String observacionDeAnalista;
    /**
     * Stored and returned as the same ArrayList instance, so a caller that adds to the list from
     * getTipoIrregularidades changes this request; it is null until set.
     */
    private ArrayList<Integer> tipoIrregularidades;
    private ArrayList<String> timeStampsImagenes;
    private String usuario;
    private String empresa;

    /**
     * Text shown for a request state.
     */
    public static String pasarEstadoToTexto(int estado) {
        // Only 1 and 6 have their own text; every other value, including the 0 of an unset estado,
        // falls to default.
        switch (estado) {
            case 1:
                return "Enviada";
            case 6:
                return "Enviada, el NIC ya tiene una orden";
            // The number is kept in the label, so estado 3 gives "Desconocido (3)" and an
            // unexpected state stays visible.
            default:
                return "Desconocido (" + estado + ")";
        }
    }

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getNumMedidorMarca() {
        return numMedidorMarca;
    }

    public void setNumMedidorMarca(String numMedidorMarca) {
        this.numMedidorMarca = numMedidorMarca;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getNicReferencia() {
        return nicReferencia;
    }

    public void setNicReferencia(String nicReferencia) {
        this.nicReferencia = nicReferencia;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDireccionReferencia() {
        return direccionReferencia;
    }

    public void setDireccionReferencia(String direccionReferencia) {
        this.direccionReferencia = direccionReferencia;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public Posicion getPosicion() {
        return posicion;
    }

    public void setPosicion(Posicion posicion) {
        this.posicion = posicion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getObservacionDeAnalista() {
        return observacionDeAnalista;
    }

    public void setObservacionDeAnalista(String observacionDeAnalista) {
        this.observacionDeAnalista = observacionDeAnalista;
    }

    public ArrayList<Integer> getTipoIrregularidades() {
        return tipoIrregularidades;
    }

    public void setTipoIrregularidades(ArrayList<Integer> tipoIrregularidades) {
        this.tipoIrregularidades = tipoIrregularidades;
    }

    public ArrayList<String> getTimeStampsImagenes() {
        return timeStampsImagenes;
    }

    public void setTimeStampsImagenes(ArrayList<String> timeStampsImagenes) {
        this.timeStampsImagenes = timeStampsImagenes;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }
}
