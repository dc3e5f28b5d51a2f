/*
 * Holds one rescheduled-order row in plain fields with getters and setters, starting from the
 * order number given to the constructor. No value is checked or derived here. id and estado start
 * at 0 and every other string starts at null until it is set.
 */
package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table ordenes_reprogramadas. Field names are the column names. estado 0 = draft,
 * 1 = reported and waiting to be sent; cod and desc_cod are the chosen open_anom_reprogramada
 * entry.
 */
public class OrdenesReprogramadas {

    /**
     * Row id. It is 0 until set, since the constructor does not assign it.
     */
    private int id;
    private String num_orden;
    private String acta;
    private String tipo_os;
    private String lote;
    /**
     * Kept as text; no date format is applied or checked here.
     */
    private String fecha_reprogramacion;
    /**
     * Technician code held as text, while Clientes holds codcliente as an int.
     */
    private String tecnico;
    private String cod;
    private String desc_cod;
    private String observaciones;
    /**
     * Starts at 0, the draft state, because the constructor leaves it unset.
     */
    private int estado;

    /**
     * The only constructor, so every instance is created with an order number, which may still be
     * null.
     */
    public OrdenesReprogramadas(String numOrden) {
        this.num_orden = numOrden;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum_orden() {
        return num_orden;
    }

    /**
     * Replaces the order number given to the constructor; nothing here checks it.
     */
    public void setNum_orden(String num_orden) {
        this.num_orden = num_orden;
    }

    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public String getTipo_os() {
        return tipo_os;
    }

    public void setTipo_os(String tipo_os) {
        this.tipo_os = tipo_os;
    }

    public String getLote() {
        return lote;
    }

    public void setLote(String lote) {
        this.lote = lote;
    }

    public String getFecha_reprogramacion() {
        return fecha_reprogramacion;
    }

    public void setFecha_reprogramacion(String fecha_reprogramacion) {
        this.fecha_reprogramacion = fecha_reprogramacion;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getDesc_cod() {
        return desc_cod;
    }

    public void setDesc_cod(String desc_cod) {
        this.desc_cod = desc_cod;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public int getEstado() {
        return estado;
    }

    /**
     * Accepts any int; nothing here limits the value to 0 or 1.
     */
    public void setEstado(int estado) {
        this.estado = estado;
    }
}
