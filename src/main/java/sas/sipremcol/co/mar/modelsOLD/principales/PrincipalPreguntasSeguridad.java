package sas.sipremcol.co.mar.modelsOLD.principales;

/**
 * Row of table principal_preguntas_seguridad: a question of the daily safety questionnaire.
 * Also parsed with Gson from the server's table listing, so the field names are the columns.
 */
public class PrincipalPreguntasSeguridad {

    private int id;
    private String pregunta;
    private int opcion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPregunta() {
        return pregunta;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public int getOpcion() {
        return opcion;
    }

    public void setOpcion(int opcion) {
        this.opcion = opcion;
    }
}
