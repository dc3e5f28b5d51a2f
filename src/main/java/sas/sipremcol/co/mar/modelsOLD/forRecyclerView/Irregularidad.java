package sas.sipremcol.co.mar.modelsOLD.forRecyclerView;

/**
 * A row of the irregularidades catalogue: mostrarForm 1 means the voltage and current form is
 * filled in when this irregularity is picked.
 */
public class Irregularidad {

    private int id;
    private String irregularidad;
    private int mostrarForm;

    public Irregularidad(int id, String irregularidad, int mostrarForm) {
        this.id = id;
        this.irregularidad = irregularidad;
        this.mostrarForm = mostrarForm;
    }

    public int getId() {
        return id;
    }

    public String getIrregularidad() {
        return irregularidad;
    }

    public int getMostrarForm() {
        return mostrarForm;
    }
}
