package sas.sipremcol.co.utils.base

/**
 * Representación base de los eventos de la UI
 * que se puede emitir desde el VM.
 */

interface UiEvents {

    /**
     * Initial value of BaseViewModelImpl.events, so collectors receive it before any real event.
     */
    object IDLE: UiEvents
}
