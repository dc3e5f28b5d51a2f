/*
 * Shows each dialog of the utils library on a bare AppCompatActivity under Robolectric and checks
 * what the user would see or set off. Each test shows a dialog through the activity's fragment
 * manager and drains the main looper so the transaction and view creation run. It then finds the
 * dialog by its TAG and reads views through its binding. Results are read from the shadow
 * activity's started intents, from callbacks captured in local variables, or from the fragment no
 * longer being found.
 */
package sas.sipremcol.co.utils.dialogs

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.UiEvents
import sas.sipremcol.co.utils.dialogs.help.HelpDialog
import sas.sipremcol.co.utils.dialogs.help.SupportContact
import sas.sipremcol.co.utils.dialogs.help.SupportContactType
import sas.sipremcol.co.utils.media.model.MediaFile
import sas.sipremcol.co.utils.pdfView.PdfViewDialog
import sas.sipremcol.co.utils.pending.InfoPendingDialog
import sas.sipremcol.co.utils.pending.InfoPendingViewModel
import sas.sipremcol.co.utils.signature.DrawSignatureDialog

/**
 * The library dialogs as a screen shows them: the versions of InfoDialog, a help contact that
 * opens the dialer, the PDF viewer's address, a drawn signature saved to a file handed to the caller, and the pending-info
 * counts with the answer of its send button.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature is a real JPEG file
class UtilsDialogsTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity, which
     * setup() takes to the resumed state so dialogs can be committed.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Showing a fragment and many clicks post work to the main looper; idle() runs that work
     * before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun infoDialogShowsTheVersions() {
        InfoDialog.show(activity.supportFragmentManager, appVersion = "2.4.1", databaseVersion = "12")
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(InfoDialog.TAG) as InfoDialog
        val root = dialog.binding.root
        assertEquals("2.4.1", root.findViewById<TextView>(R.id.textViewAppVersion).text)
        // Only appVersion and databaseVersion are passed; this other version field is expected to
        // read "0.0".
        assertEquals("0.0", root.findViewById<TextView>(R.id.textViewAppVersionSiprem).text)
        assertEquals("12", root.findViewById<TextView>(R.id.textViewDatabaseVersion).text)
    }

    @Test
    fun helpPhoneContactOpensTheDialer() {
        HelpDialog.show(activity.supportFragmentManager, listOf(SupportContact(SupportContactType.PHONE, "3001234567")))
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(HelpDialog.TAG) as HelpDialog
        val list = dialog.binding.recyclerView
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this the holder at position 0 would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, started.action)
        assertEquals("tel:3001234567", started.dataString)
    }

    @Test
    fun pdfViewerLoadsTheGivenAddress() {
        PdfViewDialog.newInstance("http://127.0.0.1/manual.pdf").show(activity.supportFragmentManager, PdfViewDialog.TAG)
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(PdfViewDialog.TAG) as PdfViewDialog
        // The dialog does not load the PDF address directly; it wraps it in the Google Docs viewer
        // URL with embedded=true.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=http://127.0.0.1/manual.pdf",
            shadowOf(dialog.binding.webView).lastLoadedUrl)
    }

    @Test
    fun drawnSignatureIsSavedAndHandedBack() {
        var saved: String? = null
        var called = false
        // The callback sets called and keeps the returned path, so the test can check both that it
        // ran and what it passed.
        DrawSignatureDialog.newInstance("firma_cliente", false) { called = true; saved = it }
            .show(activity.supportFragmentManager, DrawSignatureDialog.TAG)
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(DrawSignatureDialog.TAG) as DrawSignatureDialog
        val pad = dialog.binding.signaturePad
        // Laying the pad out at 400 by 200 gives it a size before Save is clicked, and the saved
        // JPEG must then be non-empty.
        pad.measure(0, 0); pad.layout(0, 0, 400, 200)
        dialog.binding.btnSave.performClick()
        idle()

        assertTrue(called)
        val file = File(saved!!)
        assertTrue(file.name.startsWith("firma_cliente_") && file.name.endsWith(".jpeg"))
        assertTrue(file.length() > 0)
        // Saving also dismisses the dialog, so its tag no longer resolves.
        assertNull(activity.supportFragmentManager.findFragmentByTag(DrawSignatureDialog.TAG))
    }

    @Test
    fun pendingDialogCountsAndTellsWhetherAnythingIsPending() {
        // An inline view model gives fixed data: no images and one pending item; events never
        // emits and emitEvent does nothing.
        val viewModel = object : InfoPendingViewModel {
            override val listImages: LiveData<List<MediaFile>> = MutableLiveData(emptyList())
            override val listInfo: LiveData<List<InfoPendingDialog.ItemPending>> =
                MutableLiveData(listOf(InfoPendingDialog.ItemPending(7, "Orden 7", "Ejecutada sin enviar")))
            override val events: SharedFlow<UiEvents> = MutableSharedFlow()
            override fun emitEvent(event: UiEvents) {}
        }
        var anyPending: Boolean? = null
        InfoPendingDialog.newInstance(viewModel, dismissOnSend = true) { anyPending = it }
            .show(activity.supportFragmentManager, InfoPendingDialog.TAG)
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(InfoPendingDialog.TAG) as InfoPendingDialog
        assertEquals("0", dialog.binding.textImagesCount.text)
        assertEquals("1", dialog.binding.textInfoCount.text)
        dialog.binding.eFabSend.performClick()
        idle()

        // The send button reports true through the callback and, with dismissOnSend set, closes
        // the dialog.
        assertEquals(true, anyPending)
        assertNull(activity.supportFragmentManager.findFragmentByTag(InfoPendingDialog.TAG))
    }
}
