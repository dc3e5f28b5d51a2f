/*
 * Prints a fixed test ticket on an ESC/POS printer over Bluetooth. printTest picks a
 * ConfigPrinter, creates an AsyncEscPosPrinter from it, and adds the text that getDataTest builds.
 * It writes a decoded image straight to the connection and then runs the job through
 * AsyncBluetoothEscPosPrint. getDataTest wraps each paragraph with divideTextInLines, which reads
 * the characters-per-line value from the shared configPrinter field. That field must therefore be
 * set by printTest before the text is built.
 */
package sas.sipremcol.co.utils.deprecated.utils.asyncEscPost;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dantsu.escposprinter.EscPosPrinterCommands;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Deprecated(since = "1.0.0")
public class AsyncPrinterManager {
    private final ArrayList<String> data;
    private final Context context;
    /**
     * Null until printTest assigns it; getDataTest called directly before that throws
     * NullPointerException inside divideTextInLines.
     */
    private ConfigPrinter configPrinter;
    /**
     * These three values are passed as dpi, width and characters per line to AsyncEscPosPrinter;
     * 32 is also the wrap limit in divideTextInLines.
     */
    public static final int DPI_203 = 203;
    public static final int CHAR_P_LINE_32 = 32;
    public static final float WIDTH_48 = 48f;

    public AsyncPrinterManager(ArrayList<String> data,
                               Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * @param bluetoothConnection : Bluetooth Connection, Ex. BluetoothConnection(Bluetooth)
     * @param whichPrinter,       Ex. AsyncPrinterManager.ModelPrinters.GENERIC
     */
    public void printTest(BluetoothConnection bluetoothConnection,
                          String whichPrinter,
                          File svgFilePath) {
        // whichPrinter must be non-null: switching on a null String throws NullPointerException.
        // Unknown names fall to default, and every branch currently yields the same config.
        switch (whichPrinter) {
            case ModelPrinters.GENERIC:
                this.configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
                break;
            case ModelPrinters.X_PRINTER_P300:
            default:
                this.configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
        }

        // Built only after configPrinter is assigned, because its fields supply the constructor
        // arguments.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(bluetoothConnection, configPrinter.dpi,
                configPrinter.width, configPrinter.charactersPerLine);

        List<String> dataTest = getDataTest(printer, svgFilePath);
        StringBuilder formattedTicket = new StringBuilder();
        // Pieces are joined with no separator; the line breaks come only from the "\n" inside each
        // piece.
        for (String line : dataTest) {
            formattedTicket.append(line);
        }
        printer.addTextToPrint(formattedTicket.toString());
        // decodeFile returns null for a file it cannot decode; then the image is skipped, the
        // error is logged, and the text job still runs.
        Bitmap bitmap = BitmapFactory.decodeFile(svgFilePath.getAbsolutePath());

        if (bitmap != null) {
            // This write goes to the connection at once on the calling thread, outside the async
            // task that later sends the text.
            printer.getPrinterConnection().write(bitmapToBytes(bitmap, false));
        } else {
            Timber.e("Image could not be decoded: %s", svgFilePath.getAbsolutePath());
        }

        AsyncEscPosPrint escPosPrint = new AsyncBluetoothEscPosPrint(context,
                new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Timber.e("AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Timber.i("AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                    }
                }
        );
        // execute starts the async print; the callbacks only log the outcome, and the error code
        // is not used.
        escPosPrint.execute(printer);
    }

    public ArrayList<String> getDataTest(AsyncEscPosPrinter printer, File svgFilePath) {
        ArrayList<String> stringsData = new ArrayList<>();

        // Construye la cadena con formato
        String printData = "[L]A los X siendo las X se hacen presentes en el inmueble identificado " +
                "comercialmente con el NIC X la siguiente persona X del asociado comercial x en " +
                "representación de EMPRESA EJEMPLO S.A. E.S.P. y en presencia del Sr. (de la Sra.) x, " +
                "identificado(a) con cédula de ciudadanía No. x en calidad de cliente/usuario con " +
                "el fin de efectuar una revisión de los equipos de medida e instalaciones eléctricas " +
                "del inmueble con el NIC indicado.\n";
        // The result is ten strings: four wrapped paragraphs, the unwrapped "Sí / No" entry, and a
        // "[L]\n" after each of those five.
        stringsData.add(divideTextInLines(printData));
        stringsData.add("[L]\n");
        String printData1 = "[L]Habiéndose identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesoría y/o participación de un técnico particular.\n";
        stringsData.add(divideTextInLines(printData1));
        stringsData.add("[L]\n");
        String printData2 = "[L]Si el usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar la revisión técnica programada.\n";
        stringsData.add(divideTextInLines(printData2));
        stringsData.add("[L]\n");
        String printData3 = "[L]¿El cliente/usuario solicita la asesoría y/o participación de un técnico particular?\n";
        stringsData.add(divideTextInLines(printData3));
        stringsData.add("[L]\n");
        String printData4 = "[L]Sí / No ";
        stringsData.add(printData4);
        stringsData.add("[L]\n");

        return stringsData;
    }

    public byte[] bitmapToBytes(Bitmap bitmap, boolean gradient) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Image conversion is delegated to the ESC/POS library; gradient false is passed by
        // printTest.
        return EscPosPrinterCommands.bitmapToBytes(bitmap, gradient);
    }

    private String divideTextInLines(String text) {
        // Splitting on single spaces keeps the "[L]" tag and the trailing "\n" inside the first
        // and last words, so both count toward line length.
        String[] words = text.split(" ");
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineLength = 0;

        for (String word : words) {
            // With a limit of 32, "[L]Habiéndose" (13) and "identificado" (26) fit, "los" reaches
            // 30, and "empleados/contratistas" needs 30+22+1 > 32, so it starts a new line. The +1
            // is also counted for the first word, so a first word fits only when it is at most 31
            // characters.
            if (lineLength + word.length() + 1 <= configPrinter.charactersPerLine) {
                if (lineLength > 0) {
                    line.append(" ");
                    lineLength++;
                }
                line.append(word);
                lineLength += word.length();
            } else {
                // A word longer than the limit still sits alone on its own line. If it is the very
                // first word, an empty string is pushed here first.
                lines.add(line.toString());
                line = new StringBuilder(word);
                lineLength = word.length();
            }
        }

        lines.add(line.toString()); // Add the last line
        return String.join("\n", lines);
    }

    /**
     * Positive degrees turn the image clockwise on screen, so width and height swap in the result;
     * createBitmap's filter flag true smooths the resampled pixels.
     */
    public Bitmap rotateBitmap(Bitmap btm) {
        try {
            // Create a new Matrix object
            Matrix matrix = new Matrix();
            // Set rotation angle to 90 degrees
            matrix.postRotate(90);
            // Create a rotated Bitmap object using the rotation Matrix
            Bitmap rotatedBitmap = Bitmap.createBitmap(btm, 0, 0, btm.getWidth(), btm.getHeight(), matrix, true);
            // return the rotated Bitmap
            return rotatedBitmap;
        } catch (Exception e) {
            // Handle exception
            Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
            return btm; // return original bitmap in case of error
        }

    }

    /**
     * Compile-time constants, so they can serve as case labels in printTest; matching is exact and
     * case-sensitive.
     */
    public static class ModelPrinters {
        public static final String X_PRINTER_P300 = "Xprinter-P300";
        public static final String GENERIC = "generic";
    }

    /**
     * Immutable holder for one printer setup, read by printTest and divideTextInLines.
     */
    public static class ConfigPrinter {
        public final int dpi;
        public final float width;
        public final int charactersPerLine;

        public ConfigPrinter(int dpi, float width, int charactersPerLine) {
            this.dpi = dpi;
            this.width = width;
            this.charactersPerLine = charactersPerLine;
        }
    }
}
