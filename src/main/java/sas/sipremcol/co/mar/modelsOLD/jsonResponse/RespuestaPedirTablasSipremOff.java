package sas.sipremcol.co.mar.modelsOLD.jsonResponse;

import java.util.List;

import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;

/**
 * Answer of the login sync (SipremWebService.pedirTodasLasTablasSipremOff). tabla and cadena have
 * the same length: cadena[i] holds the INSERT statements of table tabla[i], joined by ';'.
 */
public class RespuestaPedirTablasSipremOff {

    private String[] tabla;

    private String[] cadena;

    /**
     * The user's order requests; may be null.
     */
    private List<PeticionOrden> peticionesOrdenes;

    public String[] getTabla() {
        return tabla;
    }

    public String[] getCadena() {
        return cadena;
    }

    public List<PeticionOrden> getPeticionesOrdenes() {
        return peticionesOrdenes;
    }
}
