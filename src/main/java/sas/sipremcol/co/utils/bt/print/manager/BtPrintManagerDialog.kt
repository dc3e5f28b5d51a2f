/*
 * A full-screen dialog where the user picks a Bluetooth device and a printer protocol, then sends
 * a test print or the caller's print job through PrintManagerViewModel. Callers create it with
 * getInstance, which stores the printer list and the callbacks in fields. The view model publishes
 * the device list and Bluetooth on/off state as LiveData, and reports connection and print
 * progress as UiEvents handled in onUiEvent. onUiEvent switches the buttons and loading card and
 * passes outcomes to onPrintComplete or onPrintError. A broadcast receiver registered in
 * setupBinding and unregistered in onDestroy shows toasts on ACL connect and disconnect.
 */
package sas.sipremcol.co.utils.bt.print.manager

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import sas.sipremcol.co.utils.R
import sas.sipremcol.co.utils.base.BaseDialogFragment
import sas.sipremcol.co.utils.base.BaseViewModel
import sas.sipremcol.co.utils.base.UiEvents
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.printer.Printer
import sas.sipremcol.co.utils.bt.print.selectPrinter.SelectPrinterDialog
import sas.sipremcol.co.utils.databinding.FragmentBtPrintManagerDialogBinding
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils
import sas.sipremcol.co.utils.spinner.SpinnerAdapter
import sas.sipremcol.co.utils.spinner.SpinnerItem
import sas.sipremcol.co.utils.utils.setOnItemSelectionWithoutFirstEvent

class BtPrintManagerDialog : BaseDialogFragment<BaseViewModel, FragmentBtPrintManagerDialogBinding>(
    { inflater, container -> FragmentBtPrintManagerDialogBinding.inflate(inflater, container, false) }
) {

    companion object{
        const val TAG = "BtPrintManagerDialog"
        @JvmStatic
        fun getInstance(
            printers:Array<Printer>,
            printerLink:suspend (PrinterLink) -> Unit,
            onPrintComplete:()->Unit,
            onPrintError: (error:String) -> Unit
        ):BtPrintManagerDialog{
            // The values are assigned straight onto the new instance rather than through fragment
            // arguments, so they exist only on this object; that is why setupBinding checks
            // printers before doing anything else.
            return BtPrintManagerDialog().also {
                it.printers = printers
                it.printerLink = printerLink
                it.onPrintComplete = onPrintComplete
                it.onPrintError = onPrintError
            }
        }

    }

    private val viewModel:PrintManagerViewModel by viewModels()

    // Holds the devices in spinner order without the placeholder, so spinner position p maps to
    // listDevices[p - 1].
    private var listDevices:List<BluetoothDevice> = listOf()
    private lateinit var spnDevicesAdapter:SpinnerAdapter

    // Current selections; both must be non-null before testPrint or print is called, which
    // validateBeforePrint and the spinner listener arrange.
    var bluetoothDevice:BluetoothDevice? = null
    var printer: Printer? = null

    private lateinit var printers:Array<Printer>
    lateinit var printerLink:suspend (PrinterLink)->Unit
    private lateinit var onPrintComplete:()->Unit
    private lateinit var onPrintError:(error:String)->Unit

    // Hands the base class the same PrintManagerViewModel instance this dialog uses, typed as
    // BaseViewModel.
    override fun onCreateViewModel(): BaseViewModel {
        return viewModel
    }

    override fun setupBinding() {
        // A dialog recreated by the system has no printers or callbacks, so it closes itself.
        if (!::printers.isInitialized) {
            dismiss()
            return
        }
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_w)
        binding.toolbar.setNavigationOnClickListener {
            dismiss()
        }
        spnDevicesAdapter = SpinnerAdapter(requireContext())
        binding.spnDevice.adapter = spnDevicesAdapter

        // Each emission rebuilds the spinner with a placeholder at index 0; with devices A and B
        // the items are [placeholder, A, B], and choosing position 2 selects listDevices[1], which
        // is B.
        viewModel.devices.observe(viewLifecycleOwner){ devices ->
            this.listDevices = devices
            spnDevicesAdapter.setItems(
                devices.map {
                    SpinnerItem(it.address, it.name)
                }.toMutableList().also {
                    it.add(0, SpinnerItem("0", "Seleccione un dispositivo"))
                }
            )
        }

        // While Bluetooth is off, every action control is disabled and the system enable request
        // is launched; its result comes back in activityResult.
        viewModel.bluetoothStatus.observe(viewLifecycleOwner){
            binding.spnDevice.isEnabled = it
            binding.cardPrinter.isEnabled = it
            binding.buttonTest.isEnabled = it
            binding.buttonPrint.isEnabled = it
            if (!it)
                activityResult.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }

        registerBroadcast()
        instanceListeners()
        // Below API 31 init always runs here. On API 31 and above it runs only if BLUETOOTH_CONNECT
        // is already granted; otherwise a permission request is made and init is not called here.
        validatePermissions {
            viewModel.init(requireContext())
        }

    }

    private lateinit var broadcastReceiver: BroadcastReceiver

    private fun registerBroadcast() {
        broadcastReceiver = object  : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                val action: String? = intent?.action

                // Only the ACL connected and disconnected actions produce a toast; the other
                // actions in the filter match no branch and do nothing.
                when (action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        Toast.makeText(requireContext(), "Device is now Connected", Toast.LENGTH_SHORT).show()
                    }

                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        Toast.makeText(requireContext(), "Device is disconnected", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)

        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while system
        // Bluetooth broadcasts still arrive; the registration is on the context and is undone in
        // onDestroy.
        ContextCompat.registerReceiver(requireContext(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    // super runs first, then Status events act as a small state machine: Connecting and Printing
    // hide the print button and show the loading card, while ConnectingError, Complete and
    // CompleteWithError restore the buttons.
    override fun onUiEvent(event: UiEvents) {
        super.onUiEvent(event)
        when(event){
            //region PV: DATA
            is PrintManagerEvents.ShowSnack -> {
                Snackbar
                    .make(binding.coordinatorLayout, event.msg, Snackbar.LENGTH_SHORT)
                    .show()
            }
            //endregion
            //region PV: STATUS
            is PrintManagerEvents.Status.Connecting -> {
                binding.textLoading.text = "Conectando"
                binding.buttonTest.isEnabled = false
                binding.buttonPrint.isEnabled = false
                binding.buttonPrint.visibility = View.GONE
                binding.cardLoading.visibility = View.VISIBLE
            }
            is PrintManagerEvents.Status.Connected -> {
                // Connected only shows a message and leaves the loading card and disabled buttons
                // in place until a Printing, error or Complete event follows.
                Snackbar
                    .make(
                        binding.coordinatorLayout,
                        "Dispositivo conectado corréctamente",
                        Snackbar.LENGTH_SHORT
                    )
                    .show()
            }
            is PrintManagerEvents.Status.ConnectingError -> {
                Snackbar
                    .make(binding.coordinatorLayout, event.error, Snackbar.LENGTH_SHORT)
                    .show()
                binding.buttonTest.isEnabled = true
                binding.buttonPrint.isEnabled = true
                binding.buttonPrint.visibility = View.VISIBLE
                binding.cardLoading.visibility = View.GONE
                onPrintError(event.error)
            }
            //endregion
            //region PV: PRINTING
            is PrintManagerEvents.Status.Printing ->{
                binding.textLoading.text = "Imprimiendo ${event.progress}"
                binding.buttonTest.isEnabled = false
                binding.buttonPrint.isEnabled = false
                binding.buttonPrint.visibility = View.GONE
                binding.cardLoading.visibility = View.VISIBLE
            }
            is PrintManagerEvents.Status.Complete -> {
                binding.buttonTest.isEnabled = true
                binding.buttonPrint.isEnabled = true
                binding.buttonPrint.visibility = View.VISIBLE
                binding.cardLoading.visibility = View.GONE
                // The completion callback fires as soon as the data is sent, before the user
                // confirms; the dialog closes only through Finalizar, which closes whichever
                // printer connection the event carries, and the safe calls skip the one that is
                // null.
                onPrintComplete()
                AlertDialog.Builder(requireContext())
                    .setTitle("Información enviada")
                    .setMessage("Se enviaron los datos corréctamente al dispositivo\n\nNOTA: Presione finalizar únicamente cuando la impresión se haya completado")
                    .setCancelable(false)
                    .setPositiveButton("Finalizar"){_,_ ->
                        event.escPosPrinter?.disconnectPrinter()
                        event.zebraPrinter?.connection?.close()
                        dismiss()
                    }
                    .create()
                    .show()

            }
            is PrintManagerEvents.Status.CompleteWithError -> {
                Snackbar
                    .make(binding.coordinatorLayout, event.error, Snackbar.LENGTH_SHORT)
                    .show()
                binding.buttonTest.isEnabled = true
                binding.buttonPrint.isEnabled = true
                binding.buttonPrint.visibility = View.VISIBLE
                binding.cardLoading.visibility = View.GONE
                onPrintError(event.error)
            }
            //endregion
        }
    }

    private fun instanceListeners() {
        binding.textConfigBt.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
            startActivity(intent)
        }

        // Position 0 is the "Seleccione un dispositivo" placeholder
        binding.spnDevice.setOnItemSelectionWithoutFirstEvent { _, position ->
            bluetoothDevice = if (position == 0) null else listDevices[position -1]
        }

        binding.cardPrinter.setOnClickListener {
            selectPrinter {
                printer = it
            }
        }

        binding.buttonTest.setOnClickListener {
            validateBeforePrint {
                // The non-null assertions rely on validateBeforePrint having seen a
                // non-placeholder spinner position and a chosen printer.
                viewModel.testPrint(bluetoothDevice!!, printer!!)
            }
        }

        binding.buttonPrint.setOnClickListener {
            validateBeforePrint {
                // The caller's suspend printerLink is passed on to the view model, which supplies
                // the PrinterLink it is invoked with.
                viewModel.print(bluetoothDevice!!, printer!!, printerLink)
            }
        }
    }

    //region HANDLERS

    private fun validateBeforePrint(run:()->Unit){
        binding.run {
            // The device is checked before the protocol, so with neither chosen only the device
            // message appears; the last branch runs exactly when both checks above pass.
            if (binding.spnDevice.selectedItemPosition == 0)
                toast("Debe seleccionar un dispositivo")
            else if (printer == null)
                toast("Debe seleccionar un protocolo")
            else if (printer != null && binding.spnDevice.selectedItemPosition != 0){
                run()
            }
        }
    }

    private fun selectPrinter(onSelect:(Printer)->Unit){
        // The picker is shown on the activity's fragment manager under the tag "D_SELECT_P", and
        // its handler forwards the chosen Printer to onSelect.
        SelectPrinterDialog(
            printers = printers.toList(),
            handler = { onSelect(it) }
        ).show(requireActivity().supportFragmentManager, "D_SELECT_P")
    }

    //endregion

    //region BT_UTILS

    private val activityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        // After the system enable-Bluetooth prompt, RESULT_OK initialises the view model again;
        // any other result shows a toast and closes the dialog.
        if (it.resultCode == Activity.RESULT_OK)
            viewModel.init(requireContext())
        else{
            toast("Se necesita de hailitar el Bluetooth para continuar")
            dismiss()
        }
    }

    //region Permissions

    private fun validatePermissions(block:()->Unit){
        // On API 31 and above without BLUETOOTH_CONNECT the permission is requested and block is
        // skipped; on older APIs or once the permission is granted, block runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                requestPermission()
        } else
            block()
    }

    private fun requestPermission() {
        PermissionsUtils.grantPermission(requireActivity(), Manifest.permission.BLUETOOTH_CONNECT)
    }

    // Reloading on resume lets devices paired in the Bluetooth settings screen, which textConfigBt
    // opens, appear when the user returns.
    override fun onResume() {
        super.onResume()
        viewModel.loadDevices()
    }

    //endregion

    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in registerBroadcast and uses the same context, since
        // requireContext() returns the host context the receiver was registered on.
        requireContext().unregisterReceiver(broadcastReceiver)
    }

    // Asks the base dialog class for its full-screen style.
    override fun setDefaultStyleFullScreen(): Boolean = true

}
