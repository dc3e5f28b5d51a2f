package sas.sipremcol.co.mar.modelsOLD.open;

/**
 * Row of table open_ordenes: an order assigned to the technician. Fields keep the column names.
 */
public class OpenOrdenes {

    private String NUM_OS;
    private String TIP_OS;
    private String NUM_LOTE;

    public String getNUM_OS() {
        return NUM_OS;
    }

    public void setNUM_OS(String NUM_OS) {
        this.NUM_OS = NUM_OS;
    }

    public String getTIP_OS() {
        return TIP_OS;
    }

    public void setTIP_OS(String TIP_OS) {
        this.TIP_OS = TIP_OS;
    }

    public String getNUM_LOTE() {
        return NUM_LOTE;
    }

    public void setNUM_LOTE(String NUM_LOTE) {
        this.NUM_LOTE = NUM_LOTE;
    }
}
