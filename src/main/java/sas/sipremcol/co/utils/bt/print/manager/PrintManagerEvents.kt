package sas.sipremcol.co.utils.bt.print.manager

import com.dantsu.escposprinter.EscPosPrinter
import com.zebra.sdk.printer.ZebraPrinter
import sas.sipremcol.co.utils.base.UiEvents

/**
 * Eventos de [PrintManagerViewModel] que muestra [BtPrintManagerDialog].
 */
sealed interface PrintManagerEvents : UiEvents {

    data class ShowSnack(val msg: String) : PrintManagerEvents

    sealed interface Status : PrintManagerEvents {
        object Connecting : Status
        object Connected : Status
        data class ConnectingError(val error: String) : Status
        data class Printing(val progress: Any) : Status

        /**
         * Only the printer of the protocol used is non-null; the dialog closes it when the user
         * confirms the end.
         */
        data class Complete(val escPosPrinter: EscPosPrinter?, val zebraPrinter: ZebraPrinter?) : Status
        data class CompleteWithError(val error: String) : Status
    }
}
