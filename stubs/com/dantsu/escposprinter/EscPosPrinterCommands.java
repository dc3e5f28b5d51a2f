// Stand-in for the ESC/POS printer library's EscPosPrinterCommands (not served by any registry):
// turns a bitmap into an ESC/POS raster image command (GS v 0).
package com.dantsu.escposprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class EscPosPrinterCommands {
    private static final int[] BAYER_4X4 = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};

    /**
     * GS v 0 raster bytes of the bitmap: a dot is black where the pixel is dark (transparent
     * counts as white). With gradient, grey levels are dithered instead of cut at half.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean gradient) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] out = new byte[8 + bytesPerRow * height];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0x00;
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                int alpha = Color.alpha(p);
                int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                grey = 255 - (255 - grey) * alpha / 255;
                int threshold = gradient ? (BAYER_4X4[(y % 4) * 4 + x % 4] * 16 + 8) : 128;
                if (grey < threshold) {
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
