package sas.sipremcol.co.mar.modelsOLD.principales;

/**
 * Row of table principal_preguntas: a safety question of the acta. opcion is "|"-joined
 * digits; its last part says whether "N.A." is offered.
 */
public class PrincipalPreguntas {

    private int id;
    private String pregunta;
    private String opcion;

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

    public String getOpcion() {
        return opcion;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }
}
