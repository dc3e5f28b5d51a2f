package sas.sipremcol.co.utils.deprecated.utils.asyncEscPost;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.connection.DeviceConnection;

import java.util.ArrayList;

/**
 * Impresora que se imprime en segundo plano: guarda la conexión, el tamaño de la impresora y los
 * textos con formato ([L], [C], <b>, <img>) que AsyncEscPosPrint envía.
 */
public class AsyncEscPosPrinter extends EscPosPrinterSize {
    private final DeviceConnection printerConnection;
    private final ArrayList<String> textsToPrint = new ArrayList<>();

    public AsyncEscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.printerConnection = printerConnection;
    }

    public DeviceConnection getPrinterConnection() {
        return printerConnection;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public float getPrinterWidthMM() {
        return printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    public AsyncEscPosPrinter addTextToPrint(String text) {
        textsToPrint.add(text);
        return this;
    }

    public ArrayList<String> getTextsToPrint() {
        return textsToPrint;
    }
}
