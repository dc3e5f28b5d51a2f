/*
 * Prints each AsyncEscPosPrinter job on the AsyncTask worker thread, then reports on the main
 * thread. Each job opens an EscPosPrinter on its connection, prints its texts in order and
 * disconnects. The printerData field carries the current job from doInBackground to onPostExecute.
 * The Integer result decides whether onSuccess or onError is called.
 */
package sas.sipremcol.co.utils.deprecated.utils.asyncEscPost;

import android.os.AsyncTask;

import com.dantsu.escposprinter.EscPosPrinter;

import timber.log.Timber;

/**
 * Imprime en segundo plano los textos de cada AsyncEscPosPrinter y avisa el resultado en el hilo
 * principal a través de OnPrintFinished.
 */
public abstract class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Void, Integer> {
    public static final int FINISH_SUCCESS = 1;
    public static final int FINISH_PRINTER_DISCONNECTED = 2;

    private final OnPrintFinished onPrintFinished;
    /**
     * Holds the last job processed: the failed job on error, or the final job on success. If
     * execute received no jobs, it stays null and onSuccess gets null.
     */
    private AsyncEscPosPrinter printerData;

    public AsyncEscPosPrint(OnPrintFinished onPrintFinished) {
        this.onPrintFinished = onPrintFinished;
    }

    @Override
    protected Integer doInBackground(AsyncEscPosPrinter... printersData) {
        for (AsyncEscPosPrinter printer : printersData) {
            printerData = printer;
            EscPosPrinter escPosPrinter = null;
            try {
                escPosPrinter = new EscPosPrinter(printer.getPrinterConnection(), printer.getPrinterDpi(),
                        printer.getPrinterWidthMM(), printer.getPrinterNbrCharactersPerLine());
                for (String text : printer.getTextsToPrint()) {
                    escPosPrinter.printFormattedText(text);
                }
                escPosPrinter.disconnectPrinter();
            } catch (RuntimeException e) {
                Timber.e(e);
                if (escPosPrinter != null) {
                    escPosPrinter.disconnectPrinter();
                }
                return FINISH_PRINTER_DISCONNECTED;
            }
        }
        return FINISH_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (onPrintFinished == null) {
            return;
        }
        // Unboxes the result. In the code shown, the only value besides FINISH_SUCCESS is
        // FINISH_PRINTER_DISCONNECTED, which is passed to onError as the code.
        if (result == FINISH_SUCCESS) {
            onPrintFinished.onSuccess(printerData);
        } else {
            onPrintFinished.onError(printerData, result);
        }
    }

    public interface OnPrintFinished {
        void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException);

        void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter);
    }
}
