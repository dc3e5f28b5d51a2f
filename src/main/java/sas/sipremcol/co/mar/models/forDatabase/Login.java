package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Credentials of a successful login, handed to ManagerLogin.insertarLogin to be stored in
 * table login.
 */
public class Login {

    private String usuario;
    private String pass;
    private String empresa;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }
}
