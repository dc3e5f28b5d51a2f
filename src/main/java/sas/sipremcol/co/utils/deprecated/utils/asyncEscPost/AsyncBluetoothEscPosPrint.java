package sas.sipremcol.co.utils.deprecated.utils.asyncEscPost;

import android.content.Context;

/**
 * Impresión en segundo plano por una conexión Bluetooth.
 */
public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {
    public AsyncBluetoothEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        super(onPrintFinished);
    }
}
