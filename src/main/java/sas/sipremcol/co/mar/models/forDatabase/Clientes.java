package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table clientes for the logged-in technician. Only codcliente is read: it is the
 * technician code stored with stock rows and rescheduled orders.
 */
public class Clientes {

    private int codcliente;

    public int getCodcliente() {
        return codcliente;
    }

    public void setCodcliente(int codcliente) {
        this.codcliente = codcliente;
    }
}
