/*
 * Shows a PDF address inside a full-screen dialog by loading it into a WebView through an embedded
 * viewer page, and hides a loading card once the page reports full progress. The address comes
 * from the arguments bundle built by newInstance, and setupBinding relies on onLetArguments having
 * already copied it into url. The toolbar menu either reloads the WebView or, after a
 * confirmation, hands the raw address to another app. After the first load, load() checks
 * connectivity and either reloads the page or offers a retry dialog.
 */
package sas.sipremcol.co.utils.pdfView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.FragmentPdfViewDialogBinding
import sas.sipremcol.co.utils.dialogs.LoadingDialog
import sas.sipremcol.co.utils.utils.NetworkUtils

class PdfViewDialog : BaseDialogFragment<BaseViewModel, FragmentPdfViewDialogBinding>({ inflater, viewGroup ->
    FragmentPdfViewDialogBinding.inflate(inflater, viewGroup, false)
}) {
    companion object {
        const val TAG = "PdfViewDialog"

        /**
         * WebChromeClient reports progress from 0 to 100, and only the exact value 100 hides the
         * loading card.
         */
        const val PERCENT_100 = 100

        /**
         * The same key is used to write the bundle in newInstance and to read it in
         * onLetArguments, so both must stay in step.
         */
        private const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(url: String) = PdfViewDialog().apply {
            arguments = bundleOf(
                ARG_URL to url
            )
        }
    }

    // The address is used in two places: it is appended to the viewer query for display, and it is
    // passed unchanged to the external ACTION_VIEW intent.
    private var url: String = ""

    private var loadingDialog: LoadingDialog? = null

    override fun setCustomStyle(): Int? {
        return R.style.FullScreenDialog_Material3_AnimSlide
    }

    override fun onLetArguments(bundle: Bundle?) {
        // When the bundle is null, url keeps its previous value.
        bundle?.apply {
            url = getString(ARG_URL, "")
        }
    }

    override fun setupBinding() {

        loadingDialog = LoadingDialog.newInstance(true)

        binding.apply {
            toolbar.setNavigationOnClickListener { dismiss() }
            toolbar.addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.pdf_view, menu)
                }

                // This returns true for every id, including ones not matched below, so each
                // selection counts as handled.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        R.id.action_update -> webView.reload()

                        // The confirmation cannot be dismissed by tapping outside, so the user
                        // must choose a button. Only the positive button starts the outside
                        // activity.
                        R.id.action_download_pdf -> {
                            MaterialAlertDialogBuilder(requireContext())
                                .setTitle(getString(R.string.confirmaci_n))
                                .setMessage(getString(R.string.desea_descargar_el_manual_de_usuario))
                                .setPositiveButton(
                                    getString(R.string.si_descargar)
                                ) { dialog, _ ->
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }
                                .setNegativeButton(getString(R.string.cancelar), null)
                                .setCancelable(false)
                                .create()
                                .show()
                        }
                    }
                    return true
                }

            })

            webView.apply {
                requestFocus()
                settings.javaScriptEnabled = true
                // The PDF is rendered through the Google Docs viewer
                loadUrl("https://docs.google.com/viewer?embedded=true&url=${this@PdfViewDialog.url}")
                // Each completed load, including reloads, sets the card to GONE when progress
                // reaches 100.
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        if (newProgress == PERCENT_100) {
                            cardLoading.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // This runs after the initial loadUrl. With a connection it reloads the page that was just
        // started; without one it shows the error dialog instead.
        load()
    }

    private fun load() {

        // The neutral button calls load again, so every retry checks connectivity afresh and can
        // open another dialog.
        if (!NetworkUtils.verifyInternetConn(requireContext())) {
            MaterialAlertDialogBuilder(requireContext())
                .setIcon(R.drawable.ic_warning_orange)
                .setTitle(getString(R.string.error_de_conexi_n))
                .setMessage(getString(R.string.no_se_pudo_establecer_conexi_n_con_el_servidor))
                .setPositiveButton(getString(R.string.continuar), null)
                .setNeutralButton(
                    getString(R.string.reintentar)
                ) { _, _ ->
                    load()
                }
                .setNegativeButton(getString(R.string.cancelar), null)
                .create()
                .show()
            // Returning here leaves the WebView as it was, showing whatever the first loadUrl
            // produced.
            return
        }

        binding.webView.reload()
    }

    override fun onCreateViewModel(): BaseViewModel? {
        // The dialog has no ViewModel of its own, and the BaseViewModel type parameter only
        // satisfies the base class.
        return null
    }
}
