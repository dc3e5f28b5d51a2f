package sas.sipremcol.co.mar.modelsOLD.jsonResponse;

import java.util.ArrayList;

import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;

/**
 * Answer of listarTabla for the table principal_respuestas_seguridad: its rows under the table's
 * name.
 */
public class RespuestaPrincipalRespuestasSeguridad {

    private ArrayList<PrincipalRespuestasSeguridad> principal_respuestas_seguridad;

    /**
     * Never null: an answer without the table gives an empty list.
     */
    public ArrayList<PrincipalRespuestasSeguridad> getPrincipal_respuestas_seguridad() {
        return principal_respuestas_seguridad != null ? principal_respuestas_seguridad : new ArrayList<>();
    }
}
