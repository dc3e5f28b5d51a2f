/*
 * Plain holder of two text fields with a getter and setter each; nothing is checked, so either may
 * be null or empty until set.
 */
package sas.sipremcol.co.mar.modelsOLD.data;

/**
 * User and company of the current session.
 */
public class DatosLogin {

    private String usuario;
    private String empresa;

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
