package sas.sipremcol.co.mar.modelsOLD.jsonResponse;

import java.util.ArrayList;

import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalPreguntasSeguridad;

/**
 * Answer of listarTabla for the table principal_preguntas_seguridad: its rows under the table's
 * name.
 */
public class RespuestaPrincipalPreguntasSeguridad {

    private ArrayList<PrincipalPreguntasSeguridad> principal_preguntas_seguridad;

    /**
     * Never null: an answer without the table gives an empty list.
     */
    public ArrayList<PrincipalPreguntasSeguridad> getPrincipal_preguntas_seguridad() {
        return principal_preguntas_seguridad != null ? principal_preguntas_seguridad : new ArrayList<>();
    }
}
