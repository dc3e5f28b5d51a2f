/*
 * Opens printing for one order: it loads the order's data once and hands it to a PrintManager
 * together with a PDF document and factories for ESC and CPCL reports.
 */
package sas.sipremcol.co.mar.utils.print

import androidx.appcompat.app.AppCompatActivity
import sas.sipremcol.co.mar.utils.print.data.OrdenInfoRepoImpl
import sas.sipremcol.co.mar.utils.print.pdf.PDFDocument
import sas.sipremcol.co.mar.utils.print.report.CPCLReport
import sas.sipremcol.co.mar.utils.print.report.ESCReport
import sas.sipremcol.co.utils.print.PrintManager

object PrintLauncher {
    /**
     * The PDF is built eagerly. The ESC and CPCL reports are lambdas that PrintManager calls with
     * its own argument, so each is created only when that format is used. All three share the same
     * orderInfo.
     */
    fun launch(activity: AppCompatActivity, order: String) {
        val orderInfo = OrdenInfoRepoImpl(activity, order).getOrderInfo()
        val document = PDFDocument(activity, orderInfo)
        val printManager =
            PrintManager(
                activity = activity,
                provider = "sas.sipremcol.co.mar.provider",
                escReport = { ESCReport(orderInfo, it, false) },
                cpclReport = { CPCLReport(orderInfo, activity, it, false) },
                pdfReport = document,
            )
        printManager.launch()
    }
}
