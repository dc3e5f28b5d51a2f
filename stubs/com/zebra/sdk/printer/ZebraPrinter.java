// Stand-in for the Zebra printer SDK's ZebraPrinter (not served by any registry): sends command
// text to the printer over its Connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;

public interface ZebraPrinter {
    Connection getConnection();

    /** Sends the command as is, encoded with the named charset. */
    void sendCommand(String command, String encoding);

    GraphicsUtil getGraphicsUtil();
}
