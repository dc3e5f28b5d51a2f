/*
 * Holds the values for one printed acta as a flat set of fields, each with a getter and setter and
 * no logic between them. A caller fills it field by field from the order's tables, and the
 * printing code reads it back. Nothing here checks that the fields agree, such as
 * countMaterialInstalado against the size of materialesInstalados, or the new-meter fields against
 * idNuevoMedidor. Because every default is an empty string, an empty list or 0, reading a field
 * that was never set never gives null.
 */
package sas.sipremcol.co.mar.modelsOLD.print;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the printed acta of an order shows, read from the order's tables. Text fields start
 * empty and lists start empty, so a value that is not found prints as nothing. idNuevoMedidor > 0
 * means the meter was changed; countMaterialInstalado is the number of installed materials.
 */
public class DatosImprimir {

    /**
     * acta, numOrden, codigo and tipo identify the order on the printout; all are text, and any
     * formatting is up to the caller.
     */
    private String acta = "";
    private String numOrden = "";
    private String codigo = "";
    private String tipo = "";
    /**
     * Client fields, each printed as given; an empty default leaves its place on the acta blank.
     */
    private String tipoCliente = "";
    private String usuarioCliente = "";
    private String direccion = "";
    private String barrio = "";
    private String ciudad = "";
    /**
     * mt, ct and carga are kept as stored text; this class gives them no meaning or format.
     */
    private String mt = "";
    private String ct = "";
    private String carga = "";
    /**
     * fecha, horaInicio and horaFin are separate strings with no format enforced, so a start time
     * after the end time is not caught here.
     */
    private String tecnico = "";
    private String fecha = "";
    private String horaInicio = "";
    private String horaFin = "";
    /**
     * nic, empresa, usuario and ccUsuario are text like the rest; an empty one prints as nothing,
     * not as a placeholder.
     */
    private String nic = "";
    private String empresa = "";
    private String usuario = "";
    private String ccUsuario = "";
    private String lineaAccion = "";
    /**
     * Printed as whatever text the caller set; there is no yes/no type here.
     */
    private String solicitaAsesoria = "";
    /**
     * factorR, factorS and factorT are three independent strings; nothing ties them together or
     * requires all three.
     */
    private String factorR = "";
    private String factorS = "";
    private String factorT = "";
    /**
     * conexiones through revisionLab are free-text results, each empty by default.
     */
    private String conexiones = "";
    private String puentes = "";
    private String continuidad = "";
    private String display = "";
    private String integrador = "";
    private String revisionLab = "";
    private String censo = "";
    /**
     * The default of 0 reads as no meter change; a caller must set it above 0 for the new-meter
     * fields below to count as a change.
     */
    private int idNuevoMedidor;
    /**
     * numeroNuevoMedidor through rangoNuevoMedidor describe the new meter. They stay empty while
     * idNuevoMedidor is 0 unless a caller sets them anyway, since nothing here clears them.
     */
    private String numeroNuevoMedidor = "";
    private String marcaNuevoMedidor = "";
    private String labNuevoMedidor = "";
    private String protocoloNuevoMedidor = "";
    private String tipoNuevoMedidor = "";
    /**
     * The reading and the digit count are text here, so a value such as 00123 keeps its leading
     * zeros.
     */
    private String lecturaNuevoMedidor = "";
    private String digitosNuevoMedidor = "";
    private String fasesNuevoMedidor = "";
    private String rangoNuevoMedidor = "";
    /**
     * Starts as an empty ArrayList, so a caller can add items without a null check.
     */
    private List<ManoObra> manoObras = new ArrayList<>();
    /**
     * Set separately from materialesInstalados; keeping it equal to that list's size, or to a sum
     * of quantities, is up to the caller.
     */
    private int countMaterialInstalado;
    private List<MaterialInstalado> materialesInstalados = new ArrayList<>();
    /**
     * Free text, empty by default like the other strings.
     */
    private String observacion = "";

    public String getActa() {
        return acta;
    }

    /**
     * Like every String setter here, this stores the value as given, so passing null brings back
     * the null that the defaults avoid.
     */
    public void setActa(String acta) {
        this.acta = acta;
    }

    public String getNumOrden() {
        return numOrden;
    }

    public void setNumOrden(String numOrden) {
        this.numOrden = numOrden;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public String getUsuarioCliente() {
        return usuarioCliente;
    }

    public void setUsuarioCliente(String usuarioCliente) {
        this.usuarioCliente = usuarioCliente;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getCarga() {
        return carga;
    }

    public void setCarga(String carga) {
        this.carga = carga;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraFin() {
        return horaFin;
    }

    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getCcUsuario() {
        return ccUsuario;
    }

    public void setCcUsuario(String ccUsuario) {
        this.ccUsuario = ccUsuario;
    }

    public String getLineaAccion() {
        return lineaAccion;
    }

    public void setLineaAccion(String lineaAccion) {
        this.lineaAccion = lineaAccion;
    }

    public String getSolicitaAsesoria() {
        return solicitaAsesoria;
    }

    public void setSolicitaAsesoria(String solicitaAsesoria) {
        this.solicitaAsesoria = solicitaAsesoria;
    }

    public String getFactorR() {
        return factorR;
    }

    public void setFactorR(String factorR) {
        this.factorR = factorR;
    }

    public String getFactorS() {
        return factorS;
    }

    public void setFactorS(String factorS) {
        this.factorS = factorS;
    }

    public String getFactorT() {
        return factorT;
    }

    public void setFactorT(String factorT) {
        this.factorT = factorT;
    }

    public String getConexiones() {
        return conexiones;
    }

    public void setConexiones(String conexiones) {
        this.conexiones = conexiones;
    }

    public String getPuentes() {
        return puentes;
    }

    public void setPuentes(String puentes) {
        this.puentes = puentes;
    }

    public String getContinuidad() {
        return continuidad;
    }

    public void setContinuidad(String continuidad) {
        this.continuidad = continuidad;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getIntegrador() {
        return integrador;
    }

    public void setIntegrador(String integrador) {
        this.integrador = integrador;
    }

    public String getRevisionLab() {
        return revisionLab;
    }

    public void setRevisionLab(String revisionLab) {
        this.revisionLab = revisionLab;
    }

    public String getCenso() {
        return censo;
    }

    public void setCenso(String censo) {
        this.censo = censo;
    }

    /**
     * Read as a number; there is no separate flag for a changed meter.
     */
    public int getIdNuevoMedidor() {
        return idNuevoMedidor;
    }

    public void setIdNuevoMedidor(int idNuevoMedidor) {
        this.idNuevoMedidor = idNuevoMedidor;
    }

    public String getNumeroNuevoMedidor() {
        return numeroNuevoMedidor;
    }

    public void setNumeroNuevoMedidor(String numeroNuevoMedidor) {
        this.numeroNuevoMedidor = numeroNuevoMedidor;
    }

    public String getMarcaNuevoMedidor() {
        return marcaNuevoMedidor;
    }

    public void setMarcaNuevoMedidor(String marcaNuevoMedidor) {
        this.marcaNuevoMedidor = marcaNuevoMedidor;
    }

    public String getLabNuevoMedidor() {
        return labNuevoMedidor;
    }

    public void setLabNuevoMedidor(String labNuevoMedidor) {
        this.labNuevoMedidor = labNuevoMedidor;
    }

    public String getProtocoloNuevoMedidor() {
        return protocoloNuevoMedidor;
    }

    public void setProtocoloNuevoMedidor(String protocoloNuevoMedidor) {
        this.protocoloNuevoMedidor = protocoloNuevoMedidor;
    }

    public String getTipoNuevoMedidor() {
        return tipoNuevoMedidor;
    }

    public void setTipoNuevoMedidor(String tipoNuevoMedidor) {
        this.tipoNuevoMedidor = tipoNuevoMedidor;
    }

    public String getLecturaNuevoMedidor() {
        return lecturaNuevoMedidor;
    }

    public void setLecturaNuevoMedidor(String lecturaNuevoMedidor) {
        this.lecturaNuevoMedidor = lecturaNuevoMedidor;
    }

    public String getDigitosNuevoMedidor() {
        return digitosNuevoMedidor;
    }

    public void setDigitosNuevoMedidor(String digitosNuevoMedidor) {
        this.digitosNuevoMedidor = digitosNuevoMedidor;
    }

    public String getFasesNuevoMedidor() {
        return fasesNuevoMedidor;
    }

    public void setFasesNuevoMedidor(String fasesNuevoMedidor) {
        this.fasesNuevoMedidor = fasesNuevoMedidor;
    }

    public String getRangoNuevoMedidor() {
        return rangoNuevoMedidor;
    }

    public void setRangoNuevoMedidor(String rangoNuevoMedidor) {
        this.rangoNuevoMedidor = rangoNuevoMedidor;
    }

    /**
     * Returns the held list itself, not a copy, so items added to it show up on this object.
     */
    public List<ManoObra> getManoObras() {
        return manoObras;
    }

    /**
     * Replaces the list with the one given, null included, which drops the empty default.
     */
    public void setManoObras(List<ManoObra> manoObras) {
        this.manoObras = manoObras;
    }

    /**
     * Not derived from materialesInstalados; it returns only what setCountMaterialInstalado last
     * stored, or 0 if it was never set.
     */
    public int getCountMaterialInstalado() {
        return countMaterialInstalado;
    }

    public void setCountMaterialInstalado(int countMaterialInstalado) {
        this.countMaterialInstalado = countMaterialInstalado;
    }

    /**
     * Returns the held list itself, so the caller can add to it directly.
     */
    public List<MaterialInstalado> getMaterialesInstalados() {
        return materialesInstalados;
    }

    /**
     * Stores the given list as it is; passing null replaces the empty default.
     */
    public void setMaterialesInstalados(List<MaterialInstalado> materialesInstalados) {
        this.materialesInstalados = materialesInstalados;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }
}
