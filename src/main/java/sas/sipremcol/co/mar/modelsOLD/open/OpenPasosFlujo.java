package sas.sipremcol.co.mar.modelsOLD.open;

/**
 * Row of table open_pasosflujo: one step of a flow. DESCRIPCION is the step code (RI, MDV, LM,
 * ...; see Constantes.getDescripcionPaso).
 */
public class OpenPasosFlujo {

    private String DESCRIPCION;

    public String getDESCRIPCION() {
        return DESCRIPCION;
    }

    public void setDESCRIPCION(String DESCRIPCION) {
        this.DESCRIPCION = DESCRIPCION;
    }
}
