package sas.sipremcol.co.utils.service

/**
 * Clase sellada que implementa los jobs que se van a ejecutar.
 */
sealed class JobTask {
    /**
     * id comes from the manager's counter and appears in log messages.
     */
    data class Process(val id: Int, val action: suspend () -> Unit) : JobTask()
    data class Cancel(val id: Int) : JobTask()
}
