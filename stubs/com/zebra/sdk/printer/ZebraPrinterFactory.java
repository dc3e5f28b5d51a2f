// Stand-in for the Zebra printer SDK's ZebraPrinterFactory (not served by any registry): a
// ZebraPrinter that writes what it is sent to the given Connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;

import java.nio.charset.Charset;

public class ZebraPrinterFactory {
    public static ZebraPrinter getInstance(Connection connection) {
        return new ZebraPrinter() {
            private final GraphicsUtil graphicsUtil = new GraphicsUtil(this);

            @Override
            public Connection getConnection() {
                return connection;
            }

            @Override
            public void sendCommand(String command, String encoding) {
                connection.write(command.getBytes(Charset.forName(encoding)));
            }

            @Override
            public GraphicsUtil getGraphicsUtil() {
                return graphicsUtil;
            }
        };
    }
}
