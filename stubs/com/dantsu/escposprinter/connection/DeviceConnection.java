// Stand-in for the ESC/POS printer library's DeviceConnection (not served by any registry):
// a link to a printer; the bytes a print job sends go to write().
package com.dantsu.escposprinter.connection;

public abstract class DeviceConnection {
    /** Sends bytes to the printer. */
    public abstract void write(byte[] bytes);

    /** Nothing to close: the stand-in connection opens its file on each write. */
    public DeviceConnection disconnect() {
        return this;
    }
}
