/*
 * Flat, mutable record of one row, with a getter and setter per column and no logic. The setters
 * store whatever they receive, so range checks on the positions and parsing of the text fields are
 * left to the code that fills or reads it. The kd/kh value, the current limits, the number of
 * instalments and the decimals are held as String, so an empty or non-numeric value is stored
 * unchanged, while the selections are int.
 */
package sas.sipremcol.co.mar.modelsOLD.data;

/**
 * Row of table principal_3 of an order: meter data of the acta. The int fields hold spinner
 * positions (tipo de revisión, fases, tecnología, propiedad, kd/kh, voltaje nominal, retiro and
 * destino del medidor, tipo de pago).
 */
public class Principal3 {

    /**
     * Null until set, as are all String fields; the int fields start at 0 instead.
     */
    private String caOrden;
    /**
     * Spinner positions are 0-based, so an unset field reads 0 and cannot be told apart from a
     * choice of the first entry.
     */
    private int tipoRev;
    private int numFases;
    private int tecnologia;
    private int propiedad;
    private String certCalibracion;
    private String laboratorio;
    private String protocolo;
    private String resolAcreditacion;
    /**
     * This int is the kd/kh selection and valorKdkh the text value stored next to it; neither is
     * checked against the other.
     */
    private int kdkh;
    private String valorKdkh;
    /**
     * The accessors are getcMax and setcMax, keeping the field's lower-case c; renaming them
     * changes the names other code calls.
     */
    private String cMax;
    private String cMin;
    private int retiroMedidor;
    private int destMedidor;
    /**
     * The payment type is an int position, while numCuotas beside it is free text.
     */
    private int tipoPago;
    private String numCuotas;
    /**
     * decimales is text, so a value such as "2" has to be parsed by the reader before it can be
     * used as a number.
     */
    private String decimales;
    /**
     * Last column, an int position like the other selections; adding a column means a new field
     * plus its getter and setter, since nothing here is generated.
     */
    private int voltajeNominal;

    public String getCaOrden() {
        return caOrden;
    }

    public void setCaOrden(String caOrden) {
        this.caOrden = caOrden;
    }

    public int getTipoRev() {
        return tipoRev;
    }

    public void setTipoRev(int tipoRev) {
        this.tipoRev = tipoRev;
    }

    public int getNumFases() {
        return numFases;
    }

    public void setNumFases(int numFases) {
        this.numFases = numFases;
    }

    public int getTecnologia() {
        return tecnologia;
    }

    public void setTecnologia(int tecnologia) {
        this.tecnologia = tecnologia;
    }

    public int getPropiedad() {
        return propiedad;
    }

    public void setPropiedad(int propiedad) {
        this.propiedad = propiedad;
    }

    public String getCertCalibracion() {
        return certCalibracion;
    }

    public void setCertCalibracion(String certCalibracion) {
        this.certCalibracion = certCalibracion;
    }

    public String getLaboratorio() {
        return laboratorio;
    }

    public void setLaboratorio(String laboratorio) {
        this.laboratorio = laboratorio;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getResolAcreditacion() {
        return resolAcreditacion;
    }

    public void setResolAcreditacion(String resolAcreditacion) {
        this.resolAcreditacion = resolAcreditacion;
    }

    public int getKdkh() {
        return kdkh;
    }

    public void setKdkh(int kdkh) {
        this.kdkh = kdkh;
    }

    public String getValorKdkh() {
        return valorKdkh;
    }

    public void setValorKdkh(String valorKdkh) {
        this.valorKdkh = valorKdkh;
    }

    public String getcMax() {
        return cMax;
    }

    public void setcMax(String cMax) {
        this.cMax = cMax;
    }

    public String getcMin() {
        return cMin;
    }

    public void setcMin(String cMin) {
        this.cMin = cMin;
    }

    public int getRetiroMedidor() {
        return retiroMedidor;
    }

    public void setRetiroMedidor(int retiroMedidor) {
        this.retiroMedidor = retiroMedidor;
    }

    public int getDestMedidor() {
        return destMedidor;
    }

    public void setDestMedidor(int destMedidor) {
        this.destMedidor = destMedidor;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public String getNumCuotas() {
        return numCuotas;
    }

    public void setNumCuotas(String numCuotas) {
        this.numCuotas = numCuotas;
    }

    public String getDecimales() {
        return decimales;
    }

    public void setDecimales(String decimales) {
        this.decimales = decimales;
    }

    public int getVoltajeNominal() {
        return voltajeNominal;
    }

    public void setVoltajeNominal(int voltajeNominal) {
        this.voltajeNominal = voltajeNominal;
    }
}
