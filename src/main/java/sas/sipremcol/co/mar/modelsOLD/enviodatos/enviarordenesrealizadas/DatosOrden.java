/*
 * Holder built in one constructor call: the fields are set once and only read afterwards. The
 * datosTablas list is stored and returned as the same instance, so changes made to it from outside
 * still show here.
 */
package sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas;

import java.util.ArrayList;

/**
 * One order inside a PaqueteOrdenesRealizadas, with the rows of each of its tables.
 */
public class DatosOrden {

    private String orden;
    private String lote;
    private String fecha;
    private String hora;
    private ArrayList<DatosTabla> datosTablas;

    public DatosOrden(String orden, String lote, String fecha, String hora, ArrayList<DatosTabla> datosTablas) {
        this.orden = orden;
        this.lote = lote;
        this.fecha = fecha;
        this.hora = hora;
        this.datosTablas = datosTablas;
    }

    public String getOrden() {
        return orden;
    }

    public String getLote() {
        return lote;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public ArrayList<DatosTabla> getDatosTablas() {
        return datosTablas;
    }
}
