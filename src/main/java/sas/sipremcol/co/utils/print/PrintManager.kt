/*
 * Shows a bottom-sheet menu for printing one report, either over Bluetooth or as a PDF. The caller
 * builds a PrintManager with report builders, may register extra printers and callbacks or hide
 * the PDF option, and then calls launch. Tapping the Bluetooth item creates a BtPrintManager whose
 * printer-link callback picks ESC/POS or CPCL output from the link's protocol. CPCL commands go
 * out as ISO-8859-1 text through the extension at the end of the file. The PDF item opens the PDF
 * builder's document using the provider string.
 */
package sas.sipremcol.co.utils.print

import android.graphics.BitmapFactory
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.bt.print.builders.CPCLBuilder
import sas.sipremcol.co.utils.bt.print.builders.ESCBuilder
import sas.sipremcol.co.utils.bt.print.manager.BtPrintManager
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.printer.Printer
import sas.sipremcol.co.utils.bt.print.printer.PrinterProtocol
import sas.sipremcol.co.utils.bt.print.utils.PrintUtils
import sas.sipremcol.co.utils.bt.print.utils.cpcl.CPCLCommand
import sas.sipremcol.co.utils.bt.print.utils.cpcl.CPCLInstruction
import sas.sipremcol.co.utils.bt.print.utils.cpcl.Image
import sas.sipremcol.co.utils.menuBottom.MenuBottom
import sas.sipremcol.co.utils.menuBottom.MenuBottomStyle
import sas.sipremcol.co.utils.pdf.PDFBuilder

import timber.log.Timber

/**
 * The reports are lambdas that take the PrinterLink, so each report is built only when a printer
 * link reaches the callback and can be shaped for that link.
 */
class PrintManager (
    private val activity: AppCompatActivity,
    private val provider: String,
    private val escReport: ((PrinterLink) -> ESCBuilder)? = null,
    private val cpclReport: ((PrinterLink) -> CPCLBuilder)? = null,
    private val pdfReport: PDFBuilder? = null
){

    /**
     * Both callbacks are optional. When they are unset, completion and errors are dropped, except
     * that Bluetooth errors are still logged through Timber.
     */
    private var onPrintComplete: (() -> Unit)? = null
    private var onPrintError: ((String) -> Unit)? = null

    private var hidePdfPrintMode: Boolean = false
    private val customPrinters: MutableList<Printer> = mutableListOf()

    fun launch(){
        val menuItems = mutableListOf<MenuBottom.Item>()

        menuItems.add(
            MenuBottom.Item(
                icon = R.drawable.ic_print_dg,
                label = "Imprimir vía Bluetooth",
                onClick = {
                    launchPrintProcess()
                }
            )
        )

        // The flag is read here, so hidePDFOption must be called before launch to have any effect
        // on the menu.
        if(!hidePdfPrintMode) menuItems.add(
            MenuBottom.Item(
                icon = R.drawable.ic_picture_as_pdf_dg,
                label = "Descargar PDF",
                onClick = {
                    launchPdfProcess()
                }
            )
        )

        MenuBottom.build(
            style = MenuBottomStyle.NormalNoDrag,
            items = *menuItems.toTypedArray()
        ).show(activity.supportFragmentManager, "MenuBottom")
    }

    fun addPrinter(printer: Printer) {
        customPrinters.add(printer)
    }

    fun onPrintComplete(block: () -> Unit){
        onPrintComplete = block
    }

    fun onPrintError(block: (String) -> Unit){
        onPrintError = block
    }

    fun hidePDFOption(){
        hidePdfPrintMode = true
    }

    private fun launchPrintProcess(){

        // Having neither report fails at once, before any printer is chosen. Having only one
        // report is checked later against the printer's protocol.
        if(escReport == null && cpclReport == null){
            showToast("No se encontró reporte para ser impreso")
            return
        }

        val btPrintManagerBuilder = BtPrintManager.Builder()
            .onPrintComplete {
                onPrintComplete?.invoke()
            }
            .onPrintError { msg ->
                onPrintError?.invoke(msg)
                Timber.e("Print error: $msg")
            }

        // Printers are copied into a new builder each time the Bluetooth item is tapped, so
        // printers added after launch but before the tap are still included.
        if(customPrinters.isNotEmpty()){
            customPrinters.forEach { printer ->
                btPrintManagerBuilder.addPrinter(printer)
            }
        }

        // return@build only leaves this callback after the toast; the rest of the print flow is
        // not stopped here.
        btPrintManagerBuilder.build(activity.supportFragmentManager) { printerLink ->
            when(printerLink.printProtocol){
                PrinterProtocol.ESC_POS -> {
                    if(escReport == null){
                        showToast("No se encontró reporte ESC para ser impreso")
                        return@build
                    }
                    printerLink.print(escReport.invoke(printerLink).formattedCommands)
                }
                PrinterProtocol.CPCL -> {
                    if(cpclReport == null){
                        showToast("No se encontró reporte CPCL para ser impreso")
                        return@build
                    }
                    // Commands are sent in list order. Image commands are printed as bitmaps and
                    // are never sent as text.
                    cpclReport.invoke(printerLink).commands.forEach { command ->
                        if(command is Image){
                            // Images are printed with raised contrast, then contrast is reset
                            printerLink.sendCPCLCommandEncoded(CPCLInstruction("CONTRAST 3"))
                            // The image's data is used as a file path. The decoded bitmap is
                            // rotated and then printed at the command's position and size.
                            val bitmap = BitmapFactory.decodeFile(command.data)
                            printerLink.printImage(PrintUtils.rotateBitmap(bitmap),
                                command.posX, command.posY, command.width, command.height, true, false
                            )
                            printerLink.sendCPCLCommandEncoded(CPCLInstruction("CONTRAST 0"))
                        }else{
                            printerLink.sendCPCLCommandEncoded(command)
                        }
                    }

                    // Called once after the loop, so completion comes after the last command has
                    // been sent.
                    printerLink.notifyPrintComplete()
                }
                else -> {
                }
            }
        }
    }

    private fun launchPdfProcess() {
        if(pdfReport != null){
            try {
                // onPrintComplete runs from openPDF's callback. Exceptions thrown by openPDF reach
                // onPrintError, with a fixed text used when the message is null.
                pdfReport.openPDF(provider) {
                    onPrintComplete?.invoke()
                }
            }catch (e: Exception){
                onPrintError?.invoke(e.message ?: "Unknown error")
            }
        }else{
            showToast("No se encontró reporte PDF para ser impreso")
        }
    }

    private fun showToast(msg: String){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

}

/**
 * Turns the command into its string form and sends it with ISO-8859-1 encoding.
 */
fun PrinterLink.sendCPCLCommandEncoded(command: CPCLCommand){
    this.sendCommand(command.asString(), "ISO-8859-1", false)
}
