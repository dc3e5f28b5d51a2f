// Stand-in for the Zebra printer SDK's GraphicsUtil (not served by any registry): prints a bitmap
// as a CPCL EG (expanded graphics) command, one bit per dot, dark pixels printed.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GraphicsUtil {
    private final ZebraPrinter printer;

    GraphicsUtil(ZebraPrinter printer) {
        this.printer = printer;
    }

    /**
     * The image is scaled to width x height dots (0 keeps its own size) and drawn at x, y. Inside a
     * format it is one command of the current label; otherwise it is sent as a label of its own.
     */
    public void printImage(Bitmap image, int x, int y, int width, int height, boolean insideFormat) {
        Bitmap bitmap = Bitmap.createScaledBitmap(image,
                width > 0 ? width : image.getWidth(), height > 0 ? height : image.getHeight(), true);
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < bitmap.getWidth()) {
                        int pixel = bitmap.getPixel(col, row);
                        int luma = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                        if (Color.alpha(pixel) > 127 && luma < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                hex.append(String.format("%02X", value));
            }
        }
        String command = "EG " + bytesPerRow + " " + bitmap.getHeight() + " " + x + " " + y + " " + hex + "\r\n";
        if (!insideFormat) {
            command = "! 0 200 200 " + (y + bitmap.getHeight()) + " 1\r\n" + command + "PRINT\r\n";
        }
        printer.sendCommand(command, "ISO-8859-1");
    }
}
