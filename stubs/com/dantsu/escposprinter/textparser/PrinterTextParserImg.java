// Stand-in for the ESC/POS printer library's PrinterTextParserImg (not served by any registry):
// makes the hexadecimal text put between <img> and </img> in formatted text.
package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;

import com.dantsu.escposprinter.EscPosPrinterCommands;
import com.dantsu.escposprinter.EscPosPrinterSize;

public class PrinterTextParserImg {
    /** Hex of the raster command for the bitmap, shrunk first to the printer's width if wider. */
    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Bitmap bitmap) {
        int maxWidth = printerSize.getPrinterWidthPx();
        if (bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        byte[] bytes = EscPosPrinterCommands.bitmapToBytes(bitmap, false);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString().toUpperCase();
    }
}
