package sas.sipremcol.co.utils.lifecycleHelper

/**
 * Recibe las excepciones que LifeCycleHelper captura al ejecutar un bloque.
 */
interface LifeCycleExceptionHandler {
    fun exceptionCaptured(ex: Exception)
}
