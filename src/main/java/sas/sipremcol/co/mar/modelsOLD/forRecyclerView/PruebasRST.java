package sas.sipremcol.co.mar.modelsOLD.forRecyclerView;

/**
 * One meter test row (table principal_pruebas, id = id_prueba) with its values for phases R, S
 * and T as typed. mostrarR/S/T say which phase fields the row uses at all (all three by
 * default); the phase count chosen for the meter can hide more. maxLengthR limits the R field,
 * 0 = the adapter's default length.
 */
public class PruebasRST {

    private int id;
    private String valorEdtR;
    private String valorEdtS;
    private String valorEdtT;
    private boolean mostrarR;
    private boolean mostrarS;
    private boolean mostrarT;
    private int maxLengthR;

    public PruebasRST(int id) {
        this(id, true, true, true);
    }

    public PruebasRST(int id, boolean mostrarR, boolean mostrarS, boolean mostrarT) {
        this.id = id;
        this.mostrarR = mostrarR;
        this.mostrarS = mostrarS;
        this.mostrarT = mostrarT;
    }

    /**
     * A copy with the same id, values and settings.
     */
    public PruebasRST clonar() {
        PruebasRST copia = new PruebasRST(id, mostrarR, mostrarS, mostrarT);
        copia.valorEdtR = valorEdtR;
        copia.valorEdtS = valorEdtS;
        copia.valorEdtT = valorEdtT;
        copia.maxLengthR = maxLengthR;
        return copia;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValorEdtR() {
        return valorEdtR;
    }

    public void setValorEdtR(String valorEdtR) {
        this.valorEdtR = valorEdtR;
    }

    public String getValorEdtS() {
        return valorEdtS;
    }

    public void setValorEdtS(String valorEdtS) {
        this.valorEdtS = valorEdtS;
    }

    public String getValorEdtT() {
        return valorEdtT;
    }

    public void setValorEdtT(String valorEdtT) {
        this.valorEdtT = valorEdtT;
    }

    public boolean isMostrarR() {
        return mostrarR;
    }

    public boolean isMostrarS() {
        return mostrarS;
    }

    public boolean isMostrarT() {
        return mostrarT;
    }

    public int getMaxLengthR() {
        return maxLengthR;
    }

    public void setMaxLengthR(int maxLengthR) {
        this.maxLengthR = maxLengthR;
    }
}
