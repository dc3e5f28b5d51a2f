package sas.sipremcol.co.utils.base

/**
 * Representación base de los eventos de la UI
 * que se puede emitir desde el VM.
 */

interface UiEvents {

    /**
     * An event that asks for nothing. BaseViewModelImpl.events has no initial value, so it is not
     * sent before the real events.
     */
    object IDLE: UiEvents
}
