package sas.sipremcol.co.mar.modelsOLD.jsonResponse;

/**
 * Short answer of the server: a result word ("ok", "existe_nic", "fail_...") and an id (of what
 * was stored, or a count), 0 when there is none.
 */
public class Mensaje {

    private String mensaje;

    private int id;

    public String getMensaje() {
        return mensaje;
    }

    public int getId() {
        return id;
    }
}
