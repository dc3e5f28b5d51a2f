// Stand-in for the ESC/POS printer library's BluetoothPrintersConnections (not served by any
// registry): the bonded devices of the default Bluetooth adapter, one connection each.
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public class BluetoothPrintersConnections {
    /** A connection per bonded device, or null when there is no adapter or no bonded device. */
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        if (bonded == null || bonded.isEmpty()) {
            return null;
        }
        BluetoothConnection[] list = new BluetoothConnection[bonded.size()];
        int i = 0;
        for (BluetoothDevice device : bonded) {
            list[i++] = new BluetoothConnection(device);
        }
        return list;
    }

    /** The first bonded device's connection, or null when there is none. */
    public static BluetoothConnection selectFirstPaired() {
        BluetoothConnection[] list = new BluetoothPrintersConnections().getList();
        return list == null ? null : list[0];
    }
}
