/*
 * init gets the adapter from BluetoothManager, records whether it is on, and loads the bonded
 * devices into devices. print connects to the chosen device off the main thread. It then reports
 * progress through emitEvent in order: Connecting, then ConnectingError or Connected and Printing,
 * and finally Complete or CompleteWithError. testPrint is print with fixed content for the chosen
 * protocol. init has to run before loadDevices can do anything, while print does not use the
 * adapter.
 */
package sas.sipremcol.co.utils.bt.print.manager

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sas.sipremcol.co.utils.base.BaseViewModelImpl
import sas.sipremcol.co.utils.bt.print.builders.CPCL_ENCODING
import sas.sipremcol.co.utils.bt.print.printActions.PrinterLink
import sas.sipremcol.co.utils.bt.print.printer.Printer
import sas.sipremcol.co.utils.bt.print.printer.PrinterProtocol

/**
 * Dispositivos Bluetooth vinculados, estado del adaptador y el envío de la impresión al
 * dispositivo elegido.
 */
class PrintManagerViewModel : BaseViewModelImpl() {

    private val _devices = MutableLiveData<List<BluetoothDevice>>(listOf())
    val devices: LiveData<List<BluetoothDevice>> = _devices

    private val _bluetoothStatus = MutableLiveData<Boolean>()
    val bluetoothStatus: LiveData<Boolean> = _bluetoothStatus

    /**
     * Null until init runs, so loadDevices does nothing before it.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null

    fun init(context: Context) {
        bluetoothAdapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        // This is false both when Bluetooth is off and when the device has no adapter at all.
        _bluetoothStatus.value = bluetoothAdapter?.isEnabled == true
        loadDevices()
    }

    @SuppressLint("MissingPermission")
    fun loadDevices() {
        // When there is no adapter or it is off, this returns without touching devices, so any
        // earlier list stays shown.
        val adapter = bluetoothAdapter?.takeIf { it.isEnabled } ?: return
        val bonded = adapter.bondedDevices.toList()
        // The snack is only a notice: devices is still set to the empty list, which clears the
        // previous entries.
        if (bonded.isEmpty()) emitEvent(PrintManagerEvents.ShowSnack("No hay dispositivos vinculados"))
        _devices.value = bonded
    }

    /**
     * Prints a short page with the printer's name in its protocol.
     */
    fun testPrint(device: BluetoothDevice, printer: Printer) {
        print(device, printer) { link ->
            when (link.printProtocol) {
                // ESC/POS takes the whole page in one call, and link.print reports completion by
                // itself.
                PrinterProtocol.ESC_POS -> link.print("[C]<b>Prueba de impresión</b>\n[C]${printer.name}\n")
                PrinterProtocol.CPCL -> {
                    // Only the final PRINT line passes notify true, so Complete is emitted once,
                    // after the whole label has been sent.
                    link.sendCommand("! 0 200 200 80 1", CPCL_ENCODING, false)
                    link.sendCommand("TEXT 4 0 20 10 Prueba de impresión", CPCL_ENCODING, false)
                    link.sendCommand("TEXT 7 0 20 50 ${printer.name}", CPCL_ENCODING, false)
                    link.sendCommand("PRINT", CPCL_ENCODING, true)
                }
            }
        }
    }

    /**
     * Connects to device and hands printerLink a link for printer's protocol and size; the link
     * reports Complete, and a failure on the way reports CompleteWithError.
     */
    @SuppressLint("MissingPermission")
    fun print(device: BluetoothDevice, printer: Printer, printerLink: suspend (PrinterLink) -> Unit) {
        // The work runs in viewModelScope and is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            emitEvent(PrintManagerEvents.Status.Connecting)
            val connection = withContext(Dispatchers.IO) {
                // The device is matched by address among the printers the library lists; a null
                // list or no match gives a null connection.
                BluetoothPrintersConnections().list?.firstOrNull { it.device.address == device.address }
            }
            // Without a connection only ConnectingError is emitted, and neither Complete nor
            // CompleteWithError follows.
            if (connection == null) {
                emitEvent(PrintManagerEvents.Status.ConnectingError("No se pudo conectar con ${device.name ?: device.address}"))
                return@launch
            }
            emitEvent(PrintManagerEvents.Status.Connected)
            // The progress value here is just the printer's name.
            emitEvent(PrintManagerEvents.Status.Printing(printer.name))
            try {
                printerLink(
                    PrinterLink(printer.size, printer.protocol, connection) { escPosPrinter, zebraPrinter ->
                        emitEvent(PrintManagerEvents.Status.Complete(escPosPrinter, zebraPrinter))
                    }
                )
            } catch (e: Exception) {
                // The connection is closed here only on failure; on success it stays open, and the
                // Complete event carries the printer object.
                connection.disconnect()
                emitEvent(PrintManagerEvents.Status.CompleteWithError(e.message ?: "Error al imprimir"))
            }
        }
    }
}
