// Stand-in for the ESC/POS printer library's BluetoothConnection (not served by any registry):
// instead of a Bluetooth socket, the bytes meant for the printer are appended to a file named
// after the device address, "printer-AA-BB-CC-DD-EE-FF.bin", in the directory named by system
// property "printer.out" (else java.io.tmpdir).
package com.dantsu.escposprinter.connection.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class BluetoothConnection extends DeviceConnection {
    private final BluetoothDevice device;

    BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    private File outputFile() {
        String dir = System.getProperty("printer.out", System.getProperty("java.io.tmpdir"));
        return new File(dir, "printer-" + device.getAddress().replace(':', '-') + ".bin");
    }

    @Override
    public void write(byte[] bytes) {
        File out = outputFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out, true)) {
            stream.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException("printer " + device.getAddress() + " unreachable", e);
        }
    }
}
