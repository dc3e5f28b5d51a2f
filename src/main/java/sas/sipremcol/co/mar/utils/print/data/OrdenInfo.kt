package sas.sipremcol.co.mar.utils.print.data

import java.util.ArrayList

import sas.sipremcol.co.mar.modelsOLD.print.ManoObra

/**
 * Data for one order. The lists are read-only, but the nested GeneralInfo uses mutable vars with
 * empty or zero defaults, so it can be created empty and filled field by field. copy() is shallow,
 * so copies share its ArrayList fields. A null medidorEncontrado or signature path means that item
 * is absent.
 */
data class OrdenInfo(
    /**
     * Información general sobre la orden
     */
    val general: GeneralInfo,
    /**
     * Información del medidor
     */
    val medidorEncontrado: MedidorEncontrado?,
    /**
     * Información referente a los sellos encontrados
     */
    val sellosEncontrados: List<Sello>,
    /**
     * Información referente a los sellos instalados
     */
    val sellosInstalados: List<Sello>,
    /**
     * Información referente al censo
     */
    val censo: List<Censo>,
    /**
     * Irregularidades encontradas
     */
    val irregularidades: List<Irregularidad>,
    /**
     * Trabajos realizados
     */
    val trabajosRealizados: List<TrabajoRealizado>,
    /**
     * Materiales instalados
     */
    val materialesInstalados: List<MaterialInstalado>,
    /**
     * Ruta de la firma técnica
     */
    val rutaFirmaTecnico: String?,
    /**
     * Ruta de la firma del cliente
     */
    val rutaFirmaCliente: String?,
    /**
     * Ruta de la firma del testigo
     */
    val rutaFirmaTestigo: String?,
    /**
     * Usuario
     */
    val usuario: String
){
    /**
     * @property horaInicio Hora de inicio
     * @property horaFin Hora fin
     * @property numeroMedidor Número del medidor del suscriptor
     * @property lecturaMedidor Lectura del medidor
     * @property acta Número acta
     * @property tipoCliente Tipo de cliente
     * @property ciudad Ciudad o municipio
     * @property numOrden Número de Orden
     * @property ccUsuario Documento del usuario
     * @property ccTestigo Documento del testigo
     * @property nombrePersonaAtiende Nombre de la persona que atiende cuando el usuario no
     * @property ccPersonaAtiende Documento de la persona que atiende cuando el usuario no
     * @property idNuevoMedidor Id empresa nuevo medidor del suscriptor en caso de cambiarlo
     */
    data class GeneralInfo(
        var ciudad: String = "",
        var acta: String = "",
        var numOrden: String = "",
        var codigo: String = "",
        var tipo: String = "",
        var nic: String = "",
        var tipoCliente: String = "",
        var usuarioCliente: String = "",
        var direccion: String = "",
        var barrio: String = "",
        var mt: String = "",
        var ct: String = "",
        var carga: String = "",
        var tecnico: String ="",
        var horaInicio: String = "",
        var horaFin: String = "",
        var fecha: String  = "",
        var numeroMedidor: String = "",
        var lecturaMedidor: String  = "",
        var geolocalizacion: String = "",
        var observacion: String  = "",
        var respControlOperacional1: String = "",
        var respControlOperacional2: String = "",
        var respControlOperacional3: String = "",
        var respControlOperacional4: String = "",
        var manoObras:ArrayList<ManoObra> = arrayListOf(),
        var empresa: String = "",
        var usuario: String = "",
        var ccUsuario: String = "",
        var lineaAccion: String = "",
        var solicitaAsesoria: String = "",
        var realizoPruebas: Boolean = false,
        var factorR: String = "",
        var factorS: String = "",
        var factorT: String = "",
        var factor: String = "",
        var giroNormal: String = "",
        var rozamiento: String = "",
        var freno: String = "",
        var conexiones: String = "",
        var puentes: String = "",
        var continuidad: String = "",
        var display: String = "",
        var integrador: String = "",
        var revisionLab: String = "",
        var censo: String = "",
        var idNuevoMedidor: Int = 0,
        var lecturaNuevoMedidor: Int = 0,
        var digitosNuevoMedidor: Int = 0,
        var numeroNuevoMedidor: String = "",
        var marcaNuevoMedidor: String = "",
        var labNuevoMedidor: String = "",
        var protocoloNuevoMedidor: String = "",
        var tipoNuevoMedidor: String = "",
        var fasesNuevoMedidor: String = "",
        var rangoNuevoMedidor: String = "",
        var countMaterialInstalado: Int = 0,
        var materialesInstalados: ArrayList<sas.sipremcol.co.mar.modelsOLD.print.MaterialInstalado> = arrayListOf(),
        var clave: String = "",
        var testigo: String = "",
        var ccTestigo: String = "",
        var nombrePersonaAtiende: String = "",
        var ccPersonaAtiende: String = "",
        var motivoClienteNoFirma: String = "",
    )

    /**
     * @property serie Número de serie del medidor encontrado
     * @property marca Marca del medidor
     * @property digitos Cantidad de dígitos del medidor encontrado
     */
    data class MedidorEncontrado(
        val marca: String,
        val serie: String,
        var digitos: String,
        val lectura:String
    )

    /**
     * @property serie Número de serie
     * @property tipo Tipo de control
     * @property posicion Posición
     */
    data class Sello(
        val serie: String,
        val tipo: String,
        val posicion: String
    )

    /**
     * Only a tag; found and installed seals are still held in the separate sellosEncontrados and
     * sellosInstalados lists.
     */
    enum class TipoSello{FOUND, INSTALLED}
    /**
     * descripcion holds the Spanish label shown for each signer, kept separate from the constant
     * name.
     */
    enum class NombreFirma(val descripcion: String){
        WITNESS("Testigo"),
        CLIENT("Usuario"),
    }

    /**
     * Every value is a String, so nothing here checks or computes totals; kwTotal is a var
     * defaulting to empty so it can be set after construction.
     */
    data class Censo(
        val electrodomestico: String,
        val wUnidad: String,
        val cantidad: String,
        val wTotal: String,
        var kwTotal: String = "",
    )

    /**
     * One entry per irregularity; the list may be empty.
     */
    data class Irregularidad(
        val tipo: String,
        val observacion: String
    )

    /**
     * av and descripcion are stored as given; no format is enforced.
     */
    data class TrabajoRealizado(
        val av: String,
        val descripcion: String
    )

    /**
     * cantidad and cobrable are kept as text, so their format is whatever the caller supplies.
     */
    data class MaterialInstalado(
        val referencia: String,
        val descripcion:String,
        val cantidad:String,
        val cobrable: String
    )
}
