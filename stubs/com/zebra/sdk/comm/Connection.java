// Stand-in for the Zebra printer SDK's Connection (not served by any registry): the link to a
// printer; the bytes a print job sends go to write().
package com.zebra.sdk.comm;

public interface Connection {
    /** Sends bytes to the printer. */
    void write(byte[] data);

    void close();
}
