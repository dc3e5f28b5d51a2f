package sas.sipremcol.co.mar.utils.print.data

/**
 * Fuente de los datos de una orden que se imprimen en el acta.
 */
interface OrdenInfoRepo {
    fun getOrderInfo(): OrdenInfo
}
