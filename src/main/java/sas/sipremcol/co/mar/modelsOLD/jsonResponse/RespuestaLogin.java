package sas.sipremcol.co.mar.modelsOLD.jsonResponse;

/**
 * Answer of the login (SipremWebService.enviarLogin).
 */
public class RespuestaLogin {

    /**
     * ok_login, fail_user, fail_pass, fail_empresa, fail_version, fail_sesion, cambiar_pass or
     * cambiar_pass_nuevo.
     */
    private String mensaje;

    /**
     * The server's date and time, "yyyy-MM-dd HH:mm".
     */
    private String fecha;

    /**
     * The company the session works with (its database name); set with ok_login.
     */
    private String empresa;

    public String getMensaje() {
        return mensaje;
    }

    public String getFecha() {
        return fecha;
    }

    public String getEmpresa() {
        return empresa;
    }
}
