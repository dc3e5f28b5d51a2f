/*
 * Shows a dialog where the user picks an incident type from a spinner and types an observation.
 * Both are then passed to a ReportViewModel built from the url, database route and args given to
 * newInstance. The send button's click handler checks the input before any call is made. The view
 * model's result then decides what happens: a delayed close that also runs the caller's callback,
 * a plain close, or a toast with the error.
 */
package sas.sipremcol.co.utils.report

import androidx.fragment.app.viewModels
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.databinding.FragmentReportDialogBinding
import sas.sipremcol.co.utils.spinner.SpinnerAdapter
import sas.sipremcol.co.utils.spinner.SpinnerItem

class ReportDialog : BaseDialogFragment<BaseViewModel, FragmentReportDialogBinding>(
    { inflater, container -> FragmentReportDialogBinding.inflate(inflater, container, false) }
) {

    // The factory lambda runs on first access and reads url, databaseRoute and args at that
    // moment, so newInstance must set them before onCreateViewModel is first called.
    private val viewModel: ReportViewModel by viewModels { ReportViewModelFactory(url, databaseRoute, args) }

    private var url = ""
    private var databaseRoute = ""
    private var args:  Map<String, String> = emptyMap()
    private var items: List<SpinnerItem> = emptyList()

    private var finishCallback: (() -> Unit)? = null

    override fun onCreateViewModel(): BaseViewModel {
        return viewModel
    }

    override fun setupBinding() {
        binding.spinnerTipo.adapter = SpinnerAdapter(requireContext(), items)
        binding.buttonCancel.setOnClickListener { dismiss() }

        binding.buttonSend.setOnClickListener {

            // Position 0 is treated as the prompt entry, as in DEFAULT_ITEMS, so a custom items
            // list must also start with a prompt entry.
            if(binding.spinnerTipo.selectedItemPosition == 0) {
                toast(getString(R.string.debe_seleccionar_un_tipo_de_incidencia))
                return@setOnClickListener
            }

            if( binding.inputObs.text.toString().isEmpty() ) {
                toast(getString(R.string.debe_ingresar_una_observaci_n))
                return@setOnClickListener
            }

            // The selected item's id, not its label, is what gets sent as the type.
            val tipo = (binding.spinnerTipo.selectedItem as SpinnerItem).id
            val obs = binding.inputObs.text.toString()

            // Only the first of the three callbacks runs finishCallback, after FINISH_DELAY (2000
            // ms). The second closes the dialog at once without it, and the third leaves the
            // dialog open and shows the error.
            viewModel.sendReport(
                tipo,
                obs,
                {
                    // Cierra el diálogo tras una breve espera y avisa al llamador
                    binding.root.postDelayed({
                        finishCallback?.invoke()
                        dismiss()
                    }, FINISH_DELAY)
                },
                { dismiss() },
                { error -> toast(error.toString()) }
            )
        }
    }

    override fun setMathWrapParent(): Boolean {
        return true
    }

    companion object {
        const val TAG = "ReportDialog"
        private const val FINISH_DELAY = 2000L

        private val DEFAULT_ITEMS = listOf(
            SpinnerItem("0","Seleccione un tipo de incidencia"),
            SpinnerItem("1","Error de conexión"),
            SpinnerItem("2","Error de autenticación"),
            SpinnerItem("3","Error de sincronización"))

        @JvmStatic
        fun newInstance(
            url: String,
            databaseRoute: String,
            items: List<SpinnerItem> = DEFAULT_ITEMS,
            args: Map<String, String> = emptyMap(),
            finishCallback: (() -> Unit)? = null
        ): ReportDialog {
            val dialog = ReportDialog()
            dialog.url = url
            dialog.databaseRoute = databaseRoute
            dialog.args = args
            dialog.items = items
            dialog.finishCallback = finishCallback
            return dialog
        }
    }
}
