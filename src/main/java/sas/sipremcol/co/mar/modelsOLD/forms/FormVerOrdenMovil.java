/*
 * Mutable holder of one order's display data, with a getter and setter for each field and a single
 * derived value, getFechaLecturaFormateada, which rewrites the stored reading date for display.
 * Instances are filled field by field through the setters, so anything never set stays null, or 0
 * for the int fields. Accessor names follow the field spelling exactly, upper case and underscores
 * included, as in getNIS_RAD and getDir_ref. The getters return the stored values with no
 * conversion except the date helper.
 */
package sas.sipremcol.co.mar.modelsOLD.forms;

/**
 * An order as the order screens show it, joined from open_ordenes and the supply, meter and
 * receipt tables. Upper-case fields keep the names of their open_* columns; dates from those
 * tables (F_LECT, F_ESTM_REST) are yyyyMMdd text. estado is open_ordenes.ESTADO2. cliente,
 * supervisor and the med_* fields are filled in before the acta is created from this object.
 */
public class FormVerOrdenMovil {

    private String norden;
    private String acta;
    private String tipoOs;
    /**
     * Primitive int: an order built without setEstado reads 0.
     */
    private int estado;
    private String numLote;
    /**
     * nic is kept separate from NIS_RAD; each has its own setter and nothing here copies one into
     * the other.
     */
    private String nic;
    private String NIS_RAD;
    private String NUM_APA;
    private String TIP_CSMO;
    private String CO_MARCA;
    private String COD_EMP_ASIG;
    private String marca;
    private String medidor;
    private String F_ESTM_REST;
    private String TIP_APA;
    private String TIP_FASE;
    /**
     * NUM_RUE is the only upper-case column held as int; the others are text, so their values are
     * kept exactly as set and are not parsed here.
     */
    private int NUM_RUE;
    private String descripcion;
    private String cliente;
    private String supervisor;
    private String municipio;
    private String direccion;
    private String tarifa;
    private String telefono;
    private String dir_ref;
    private String POT;
    /**
     * LECT and POT are text like most open_* values; only F_LECT gets a formatted getter.
     */
    private String LECT;
    private String F_LECT;
    /**
     * Boxed Double, so deuda is null when no amount was set; getDeuda returns that null, and
     * assigning it to a double unboxes it and throws NullPointerException.
     */
    private Double deuda;
    private String cant_fact;
    private String comentario;
    /**
     * med_num, med_tipo and med_marca are separate from NUM_APA, marca and medidor; setting one
     * group does not change the other.
     */
    private String med_num;
    private String med_tipo;
    private String med_marca;

    public String getNorden() {
        return norden;
    }

    public void setNorden(String norden) {
        this.norden = norden;
    }

    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public String getTipoOs() {
        return tipoOs;
    }

    public void setTipoOs(String tipoOs) {
        this.tipoOs = tipoOs;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getNumLote() {
        return numLote;
    }

    public void setNumLote(String numLote) {
        this.numLote = numLote;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getNIS_RAD() {
        return NIS_RAD;
    }

    public void setNIS_RAD(String NIS_RAD) {
        this.NIS_RAD = NIS_RAD;
    }

    public String getNUM_APA() {
        return NUM_APA;
    }

    public void setNUM_APA(String NUM_APA) {
        this.NUM_APA = NUM_APA;
    }

    public String getTIP_CSMO() {
        return TIP_CSMO;
    }

    public void setTIP_CSMO(String TIP_CSMO) {
        this.TIP_CSMO = TIP_CSMO;
    }

    public String getCO_MARCA() {
        return CO_MARCA;
    }

    public void setCO_MARCA(String CO_MARCA) {
        this.CO_MARCA = CO_MARCA;
    }

    public String getCOD_EMP_ASIG() {
        return COD_EMP_ASIG;
    }

    public void setCOD_EMP_ASIG(String COD_EMP_ASIG) {
        this.COD_EMP_ASIG = COD_EMP_ASIG;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getMedidor() {
        return medidor;
    }

    public void setMedidor(String medidor) {
        this.medidor = medidor;
    }

    public String getF_ESTM_REST() {
        return F_ESTM_REST;
    }

    public void setF_ESTM_REST(String F_ESTM_REST) {
        this.F_ESTM_REST = F_ESTM_REST;
    }

    public String getTIP_APA() {
        return TIP_APA;
    }

    public void setTIP_APA(String TIP_APA) {
        this.TIP_APA = TIP_APA;
    }

    public String getTIP_FASE() {
        return TIP_FASE;
    }

    public void setTIP_FASE(String TIP_FASE) {
        this.TIP_FASE = TIP_FASE;
    }

    public int getNUM_RUE() {
        return NUM_RUE;
    }

    public void setNUM_RUE(int NUM_RUE) {
        this.NUM_RUE = NUM_RUE;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getTarifa() {
        return tarifa;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDir_ref() {
        return dir_ref;
    }

    public void setDir_ref(String dir_ref) {
        this.dir_ref = dir_ref;
    }

    public String getPOT() {
        return POT;
    }

    public void setPOT(String POT) {
        this.POT = POT;
    }

    public String getLECT() {
        return LECT;
    }

    public void setLECT(String LECT) {
        this.LECT = LECT;
    }

    public String getF_LECT() {
        return F_LECT;
    }

    public void setF_LECT(String F_LECT) {
        this.F_LECT = F_LECT;
    }

    public Double getDeuda() {
        return deuda;
    }

    public void setDeuda(Double deuda) {
        this.deuda = deuda;
    }

    public String getCant_fact() {
        return cant_fact;
    }

    public void setCant_fact(String cant_fact) {
        this.cant_fact = cant_fact;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getMed_num() {
        return med_num;
    }

    public void setMed_num(String med_num) {
        this.med_num = med_num;
    }

    public String getMed_tipo() {
        return med_tipo;
    }

    public void setMed_tipo(String med_tipo) {
        this.med_tipo = med_tipo;
    }

    public String getMed_marca() {
        return med_marca;
    }

    public void setMed_marca(String med_marca) {
        this.med_marca = med_marca;
    }

    /**
     * F_LECT (yyyyMMdd) as dd/MM/yyyy. A value of another shape is returned as it is.
     */
    public String getFechaLecturaFormateada() {
        // Both checks are needed: the null test avoids a NullPointerException from matches, and
        // \d{8} ensures exactly eight ASCII digits, so the three substring calls cannot go out of
        // range. matches tests the whole string, so "12345678 " with a trailing space fails and is
        // returned unchanged.
        if (F_LECT != null && F_LECT.matches("\\d{8}")) {
            // Slices day, month and year from fixed positions: "12345678" gives "78" + "/" + "56"
            // + "/" + "1234" = "78/56/1234". The digits are not checked as a calendar date, so any
            // eight digits are rearranged this way.
            return F_LECT.substring(6, 8) + "/" + F_LECT.substring(4, 6) + "/" + F_LECT.substring(0, 4);
        }
        // Reached for null, empty, shorter, longer or non-digit values; null comes back as null,
        // so callers that display the result must handle it.
        return F_LECT;
    }
}
