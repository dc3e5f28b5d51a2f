package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dantsu.escposprinter.EscPosPrinterCommands;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Bytes ESC/POS para escribir directamente en la impresora: texto con estilo, texto centrado e
 * imágenes. El texto va en la tabla de caracteres WPC1252 (ESC t 16), la que seleccionan los
 * llamadores antes de escribir.
 */
public class ImpresionBluetooth {

    private static final Charset CHARSET = Charset.forName("windows-1252");

    /**
     * Texto precedido de sus comandos de estilo: negrita (ESC E, 1 = sí), fuente (ESC M, 0 = A de
     * 32 columnas, 1 = B de 42) y tamaño (GS !, 0 = normal, n = n + 1 veces el ancho y el alto).
     */
    public static byte[] getByteString(String texto, int negrita, int fuente, int tamano) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x45);
        out.write(negrita);
        out.write(0x1B);
        out.write(0x4D);
        out.write(fuente);
        out.write(0x1D);
        out.write(0x21);
        out.write((tamano << 4) | tamano);
        out.writeBytes(texto.getBytes(CHARSET));
        return out.toByteArray();
    }

    /**
     * El texto con espacios delante para que quede centrado en una línea de la fuente dada, y un
     * salto de línea al final.
     */
    public static String centrarTexto(String texto, int fuente) {
        int columnas = fuente == 0 ? 32 : 42;
        int espacios = Math.max(0, (columnas - texto.length()) / 2);
        return " ".repeat(espacios) + texto + "\n";
    }

    /**
     * La imagen girada rotacion grados y ajustada a ancho puntos, como imagen de trama (GS v 0)
     * con la alineación dada (ESC a: 0 izquierda, 1 centro, 2 derecha). Sin imagen no hay bytes.
     */
    public static byte[] getBytesBitmap(Bitmap bitmap, int ancho, int alineacion, int rotacion, Context context) {
        if (bitmap == null) {
            return new byte[0];
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotacion);
        Bitmap girada = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int alto = Math.max(1, Math.round((float) girada.getHeight() * ancho / girada.getWidth()));
        Bitmap ajustada = Bitmap.createScaledBitmap(girada, ancho, alto, true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x61);
        out.write(alineacion);
        out.writeBytes(EscPosPrinterCommands.bitmapToBytes(ajustada, false));
        out.write(0x0A);
        return out.toByteArray();
    }
}
