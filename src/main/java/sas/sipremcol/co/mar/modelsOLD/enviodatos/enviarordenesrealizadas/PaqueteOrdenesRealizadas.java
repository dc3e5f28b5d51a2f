package sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas;

import java.util.ArrayList;

/**
 * Package of orders sent to the server as JSON in one request, with the user and company that
 * send it and the moment it was built.
 */
public class PaqueteOrdenesRealizadas {

    private ArrayList<DatosOrden> datos;
    private String empresa;
    private String usuario;
    private String fecha;

    public PaqueteOrdenesRealizadas(ArrayList<DatosOrden> datos, String empresa, String usuario, String fecha) {
        this.datos = datos;
        this.empresa = empresa;
        this.usuario = usuario;
        this.fecha = fecha;
    }

    public ArrayList<DatosOrden> getDatos() {
        return datos;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getFecha() {
        return fecha;
    }
}
