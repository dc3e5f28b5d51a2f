// Stand-in for the ESC/POS printer library's EscPosPrinterSize (not served by any registry):
// a printer's resolution, printable width and characters per line.
package com.dantsu.escposprinter;

public class EscPosPrinterSize {
    protected final int printerDpi;
    protected final float printerWidthMM;
    protected final int printerNbrCharactersPerLine;

    protected EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
    }

    /** Printable width in dots. */
    public int getPrinterWidthPx() {
        return Math.round(printerWidthMM / 25.4f * printerDpi);
    }
}
