/*
 * A dialog that loads vehicle plates from a web service, lists them, and passes the picked plate
 * to a listener before closing. The listener comes from newInstance. Failing that, it comes from
 * the parent fragment or the host activity when the binding is set up. setupBinding wires the
 * close button, the adapter's click handling and the list, and then starts the fetch. initFetch
 * enqueues a Retrofit call. On success, the plates fill the adapter. On failure, an error message
 * replaces the list.
 */
package sas.sipremcol.co.mar.activities.login

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import sas.sipremcol.co.mar.R
import sas.sipremcol.co.mar.databinding.FragmentSelectVehicleDialogBinding
import sas.sipremcol.co.mar.models.forResponse.FetchVehiclesResponse
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.mar.webService.SipremWebService
import sas.sipremcol.co.mar.webService.WebServiceInstance
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel

class SelectVehicleDialog: BaseDialogFragment<BaseViewModel,FragmentSelectVehicleDialogBinding>({inflater, group -> FragmentSelectVehicleDialogBinding.inflate(inflater,group,false)}) {

    companion object {
        const val TAG = "SelectVehicleDialog"

        @JvmStatic
        fun newInstance(listener: SelectVehicleActions): SelectVehicleDialog {
            // The listener is set on the instance, not passed as an argument, so a dialog that the
            // system recreates without it relies on the fallback in setupBinding.
            return SelectVehicleDialog().also {
                it.listener = listener
            }
        }
    }

    private var fetchJob: Job? = null
    private var listener: SelectVehicleActions? = null

    // Built when the dialog object is constructed, tagged with TAG and aimed at the vehicles base
    // URL.
    private val service : SipremWebService =
        WebServiceInstance.getCustomWebService(TAG, Constantes.getBaseUrlVehicles())

    internal val adapter: SelectVehicleAdapter by lazy {
        SelectVehicleAdapter()
    }

    override fun onCreateViewModel(): BaseViewModel? {
    // The dialog has no view model of its own.
    return null
    }

    override fun setMathParent(): Boolean {
        return true
    }

    override fun setupBinding() {
        // A listener from newInstance is kept. Otherwise the parent fragment is used, or the
        // activity when there is no parent. The listener stays null if that object does not
        // implement SelectVehicleActions.
        if (listener == null) listener = (parentFragment ?: activity) as? SelectVehicleActions
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_w)
        binding.toolbar.setNavigationOnClickListener { dismiss() }
        // The adapter reports to this wrapper rather than straight to the outer listener, so every
        // pick also closes the dialog, even when no outer listener exists.
        adapter.setListener(object : SelectVehicleActions{
            override fun onSelectVehicleClick(vehicle: String) {
                listener?.onSelectVehicleClick(vehicle)
                dismiss()
            }
        })
        binding.recyclerView
            .instanceRecyclerView(true,adapter,LinearLayoutManager(requireContext()),
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL),
                true,"Cargando vehiculos")
        initFetch()
    }

    private fun initFetch() {
        fetchJob?.cancel()
        fetchJob = CoroutineScope(Dispatchers.IO).launch {

            // enqueue returns at once, and the result arrives later in exactly one of the two
            // callbacks below.
            service.fetchVehicles().enqueue(object : Callback<FetchVehiclesResponse> {
                override fun onResponse(
                    call: Call<FetchVehiclesResponse>,
                    response: Response<FetchVehiclesResponse>
                ) {
                    // HTTP error responses end here and leave the list unchanged.
                    if (response.isSuccessful.not()) return
                    // Only a body whose status is exactly "success" fills the list. Any other
                    // status is ignored, like an HTTP error.
                    if (response.body() != null && response.body()?.status == "success") {
                        // A null data list becomes empty, and a null entry or null placa becomes
                        // an empty string. For example, three entries with one null give three
                        // rows, one of them blank.
                        val vehicles = response.body()?.data.orEmpty()
                        adapter.submitList(vehicles.map { it?.placa.orEmpty() })
                        // The count includes any blank rows produced above.
                        binding.recyclerView.showRecyclerView(vehicles.size)
                    }
                }

                override fun onFailure(call: Call<FetchVehiclesResponse>, t: Throwable) {
                    // Failures are logged and shown in place of the list; opening the dialog again
                    // asks once more.
                    t.printStackTrace()
                    val context = binding.recyclerView.context
                    binding.recyclerView.showEmptyView(context.getString(R.string.error_de_conexi_n),
                        context.getString(R.string.no_se_pudo_establecer_conexi_n_con_el_servidor), 0)
                }

            })
        }
    }
}
