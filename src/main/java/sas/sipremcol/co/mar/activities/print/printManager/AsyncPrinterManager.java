/*
 * Builds ESC/POS-formatted text for the record of one order (`numOrden`), either a full record or
 * a shorter test notice, and sends it to a Bluetooth printer. `printActa` and `printTest` each
 * choose a `ConfigPrinter` from the model name, create the printer object, collect lines with
 * `getDataActa` or `getDataTest`, join them and pass the printer to an asynchronous print task
 * whose callbacks only log. The line builders read `DatosImprimir` plus helper queries for the
 * meter, seals and signature image paths. Long paragraphs go through `divideTextInLines`, which
 * reads the shared `configPrinter` field, so one of the print methods must assign it first.
 * Signature images are rotated 90 degrees and embedded as hexadecimal image tags, which needs the
 * printer object.
 */
package sas.sipremcol.co.mar.activities.print.printManager;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sas.sipremcol.co.mar.activities.DiligenciarSelloActivity;
import sas.sipremcol.co.mar.activities.print.printModel.MedidorEncontradoPrint;
import sas.sipremcol.co.mar.activities.print.printModel.SelloPrint;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.print.DatosImprimir;
import sas.sipremcol.co.mar.modelsOLD.print.ManoObra;
import sas.sipremcol.co.mar.modelsOLD.print.MaterialInstalado;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManejadorFechas;
import sas.sipremcol.co.utils.deprecated.utils.asyncEscPost.AsyncBluetoothEscPosPrint;
import sas.sipremcol.co.utils.deprecated.utils.asyncEscPost.AsyncEscPosPrint;
import sas.sipremcol.co.utils.deprecated.utils.asyncEscPost.AsyncEscPosPrinter;

import timber.log.Timber;

/**
 * Clase para manejar la impresión de documentos de manera asíncrona utilizando conexión Bluetooth.
 */
public class AsyncPrinterManager {

    /**
     * Immutable holder for the three values the printer object is built with; `charactersPerLine`
     * is also the wrap width used by `divideTextInLines`.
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

    /**
     * Source of every query in this class; all queries are filtered by `numOrden`.
     */
    private final AppDatabaseManager appDatabaseManager;
    /**
     * Order number that every query uses, and which the signature file-name check compares
     * against.
     */
    private final String numOrden;
    /**
     * Passed to the print task and used to read the logged-in user printed under the technician's
     * signature.
     */
    private final Context context;
    /**
     * Default layout values; every branch of the model switches uses these three constants.
     */
    public static final int CHAR_P_LINE_32 = 32;
    public static final float WIDTH_48 = 48;
    public static final int DPI_203 = 203;
    /**
     * Set on each `printActa` or `printTest` call and read later by `divideTextInLines`; it stays
     * null until one of those runs, so calling `getDataTest` or `getDataActa` first fails when
     * wrapping.
     */
    private ConfigPrinter configPrinter;


    /**
     * Model names that the print methods match in their switch; any other name takes the default
     * branch.
     */
    public static class ModelPrinters {
        public static final String X_PRINTER_P300 = "Xprinter-P300";
        public static final String GENERIC = "generic";
    }

    /**
     * Constructor de la clase.
     *
     * @param appDatabaseManager El administrador de la base de datos de la aplicación.
     * @param numOrden           El número de orden.
     * @param context            El contexto de la aplicación.
     */
    public AsyncPrinterManager(AppDatabaseManager appDatabaseManager, String numOrden, Context context) {
        this.appDatabaseManager = appDatabaseManager;
        this.numOrden = numOrden;
        this.context = context;
    }

    /**
     * Método para imprimir un acta utilizando una conexión Bluetooth.
     *
     * @param bluetoothConnection La conexión Bluetooth con la impresora.
     */
    public void printActa(BluetoothConnection bluetoothConnection, String modelPrinter) {
        // A switch on a String throws `NullPointerException` when `modelPrinter` is null, so a
        // model name is required; every branch here yields 203 dpi, width 48 and 32 characters per
        // line.
        switch (modelPrinter) {
            case ModelPrinters.X_PRINTER_P300 -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
            case ModelPrinters.GENERIC -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
            default -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
        }

        // The printer object has to exist before the lines are built, because `getDataActa` uses
        // it to convert signature bitmaps into image tags.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(bluetoothConnection, configPrinter.dpi,
                configPrinter.width, configPrinter.charactersPerLine);

        // All database reads and bitmap decoding happen here, on the calling thread, before the
        // print task is created.
        List<String> lines = getDataActa(printer);
        // Entries are concatenated with no separator, so each entry must carry its own trailing
        // "\n" for a line break.
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line);
        }
        String text = sb.toString();
        printer.addTextToPrint(text);


        // The outcome is reported only through these callbacks, which log and do nothing else;
        // callers get no result from this method.
        new AsyncBluetoothEscPosPrint(
                context,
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
        ).execute(printer);
    }

    /**
     * Método para imprimir un test utilizando una conexión Bluetooth.
     *
     * @param bluetoothConnection La conexión Bluetooth con la impresora.
     */
    public void printTest(BluetoothConnection bluetoothConnection, String modelPrinter) {
        // Same model selection as in `printActa`; it must run before `getDataTest`, because its
        // wrapping reads `configPrinter`.
        switch (modelPrinter) {
            case ModelPrinters.X_PRINTER_P300 -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
            case ModelPrinters.GENERIC -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
            default -> configPrinter = new ConfigPrinter(DPI_203, WIDTH_48, CHAR_P_LINE_32);
        }
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(bluetoothConnection, configPrinter.dpi,
                configPrinter.width, configPrinter.charactersPerLine);
        // Unlike the full record, the test text has no images, so the printer object is not passed
        // in.
        List<String> lines = getDataTest();
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line);
        }
        String text = sb.toString();
        printer.addTextToPrint(text);

        new AsyncBluetoothEscPosPrint(
                context,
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
        ).execute(printer);
    }

    /**
     * Obtiene los datos de prueba para imprimir en la impresora.
     *
     * @return Un ArrayList de Strings con los datos de prueba.
     */
    public ArrayList<String> getDataTest() {
        // Builds the introductory notice as a list of formatted lines: one wrapped intro
        // paragraph, three wrapped statements separated by blank "[L]" lines, and a closing answer
        // prompt.
        ArrayList<String> data = new ArrayList<>();
        // Every field of the intro paragraph comes from this single row for the order; the date is
        // turned into words by `ManejadorFechas.describirFecha`.
        DatosImprimir datosImprimir = appDatabaseManager.getDatosImprimir(numOrden);

        String text = "[L]A los " + ManejadorFechas.describirFecha(datosImprimir.getFecha()) +
                " siendo las " + datosImprimir.getHoraInicio() +
                " se hacen presentes en el inmueble identificado comercialmente con el NIC " +
                datosImprimir.getNic() +
                " la siguiente persona " +
                datosImprimir.getTecnico() +
                " del asociado comercial " +
                datosImprimir.getEmpresa() +
                " en representación de ENERGIA MODELO S.A. E.S.P. y en presencia del Sr. (de la Sra.) " +
                datosImprimir.getUsuario() +
                ", identificado(a) con cédula de ciudadanía No. " +
                datosImprimir.getCcUsuario() +
                " en calidad de cliente/usuario con el fin de efectuar una revisión de los equipos de medida e instalaciones eléctricas del inmueble con el NIC indicado.\n";

        // The "[L]" tag counts toward the first line's length during wrapping, and only the first
        // wrapped line keeps it.
        data.add(divideTextInLines(text));
        data.add("[L]\n");
        data.add(divideTextInLines("[L]Habiéndose identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesoría y/o participación de un técnico particular.\n"));
        data.add("[L]\n");
        data.add(divideTextInLines("[L]Si el usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar la revisión técnica programada.\n"));
        data.add("[L]\n");
        data.add(divideTextInLines("[L]¿El cliente/usuario solicita la asesoría y/o participación de un técnico particular?\n"));
        data.add("[L]\n");
        // This last entry has no trailing newline, so it ends the printed text without a line
        // break.
        data.add("[L]Sí / No ");
        return data;
    }

    /**
     * Obtiene los datos del acta para imprimir en la impresora.
     *
     * @param printerAsync El objeto AsyncEscPosPrinter.
     * @return Un ArrayList de Strings con los datos del acta.
     */
    public ArrayList<String> getDataActa(AsyncEscPosPrinter printerAsync) {
        // Sections are added in a fixed order: header and order identification, legal notice,
        // meter found, seals found, then a branch on the action line, then work done, materials,
        // observations and the signatures with their names.
        ArrayList<String> data = new ArrayList<>();
        // One row of order data feeds most fields below; the helper queries add meter, seal and
        // signature data that this row does not hold.
        DatosImprimir datosImprimir = appDatabaseManager.getDatosImprimir(numOrden);
        data.add("[L]\n");
        data.add("[L]\n");
        data.add("[C]<b>NIT: 802.007.670 - 6</b>\n");
        data.add("[C]<b>NUIR: 2 - 08001000 - 15</b>\n");
        data.add("[L]\n");
        // The centred, bold title is looked up from the action-line code by
        // `Constantes.getTipoActa`.
        data.add("[C]<b>" + Constantes.getTipoActa(datosImprimir.getLineaAccion()) + "</b>\n");
        data.add("[L]\n");
        data.add("[L]<b>NIC:</b> " + datosImprimir.getNic() + "\n");
        data.add("[L]<b>No ORDEN:</b> " + datosImprimir.getNumOrden() + "\n");
        data.add("[L]<b>CÓDIGO O/S:</b> " + datosImprimir.getCodigo() + "\n");
        // Fields whose values can be long are wrapped, while short fixed fields such as NIC or
        // order number are added as a single entry.
        data.add(divideTextInLines("[L]<b>TIPO O/S:</b> " + datosImprimir.getTipo() + "\n"));
        data.add(divideTextInLines("[L]<b>TIPO CLIENTE:</b> " + datosImprimir.getTipoCliente() + "\n"));
        data.add(divideTextInLines("[L]<b>USUARIO / CLIENTE:</b> " + datosImprimir.getUsuarioCliente() + "\n"));
        data.add(divideTextInLines("[L]<b>DIRECCIÓN:</b> " + datosImprimir.getDireccion() + "\n"));
        data.add(divideTextInLines("[L]<b>BARRIO:</b> " + datosImprimir.getBarrio() + "\n"));
        data.add(divideTextInLines("[L]<b>CIUDAD:</b> " + datosImprimir.getCiudad() + "\n"));
        data.add("[L]<b>M.T.:</b> " + datosImprimir.getMt() + "\n");
        data.add("[L]<b>C.T.:</b> " + datosImprimir.getCt() + "\n");
        data.add("[L]<b>CARGA CONTRATADA:</b> " + datosImprimir.getCarga() + "\n");
        data.add("[L]<b>TÉCNICO:</b> " + datosImprimir.getTecnico() + "\n");
        data.add("[L]<b>FECHA:</b> " + datosImprimir.getFecha() + "\n");
        data.add("[L]<b>HORA INICIO:</b> " + datosImprimir.getHoraInicio() + "\n");
        data.add("[L]<b>HORA FIN:</b> " + datosImprimir.getHoraFin() + "\n");
        data.add("[L]\n");
        data.add(divideTextInLines("[L]En cumplimiento de la ley 142 de 1994 y de la resolucion CREG 108 de 1997, en el dia de hoy se ha revisado su instalacion electrica por funcionarios que prestan servicios para Electro Ejemplo  S.A.S E.S.P.\n"));
        data.add("[L]\n");
        // Null when neither meter query returned a row or a query failed; the section is then
        // omitted, and the meter-test serial below prints "Not Found".
        MedidorEncontradoPrint medidorEncontrado = getMedidorEncontrado();
        if (medidorEncontrado != null) {
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>MEDIDOR ENCONTRADO</b>\n");
            data.add("[L]<b>MARCA:</b> " + medidorEncontrado.getMarca() + "\n");
            data.add("[L]<b>SERIE:</b> " + medidorEncontrado.getSerie() + "\n");
            data.add("[L]<b>DIGITOS:</b> " + medidorEncontrado.getDigitos() + "\n");
            data.add("[L]<b>LECTURA:</b> " + medidorEncontrado.getLectura() + "\n");
            data.add("[L]\n");
        }

        // Both seal lists are read up front; installed seals are printed only in the non-SCR
        // branch, but found seals are printed for every action line.
        List<SelloPrint> sellosEncontrados = getSellosEncontrados();
        List<SelloPrint> sellosInstalados = getSellosInstalados();
        if (!sellosEncontrados.isEmpty()) {
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>SELLOS ENCONTRADOS</b>\n");
            for (SelloPrint selloPrint : sellosEncontrados) {
                data.add("[L]<b>SELLO: </b>" + selloPrint.getSello() + "\n");
                data.add("[L]<b>UBICACION:</b> " + selloPrint.getPosicion() + "\n");
                data.add("[L]<b>TIPO:</b> " + selloPrint.getTipo() + "\n");
                data.add("[L]\n");
            }
        }

        // `Objects.equals` tolerates a null action line, which counts as not SCR. With "SCR" the
        // intro, meter tests, load census, normalization and installed-seal sections are skipped,
        // and a short legal line is printed instead.
        boolean isSCR = Objects.equals(datosImprimir.getLineaAccion(), "SCR");
        if (!isSCR) {
            String introCondiciones = "[L]A los " + ManejadorFechas.describirFecha(datosImprimir.getFecha()) +
                    " siendo las " + datosImprimir.getHoraInicio() +
                    " se hacen presentes en el inmueble identificado comercialmente con el NIC " +
                    datosImprimir.getNic() +
                    " la siguiente persona " +
                    datosImprimir.getTecnico() +
                    " del asociado comercial " +
                    datosImprimir.getEmpresa() +
                    " en representación de Electro Ejemplo y en presencia del Sr. (de la Sra.) " +
                    datosImprimir.getUsuario() +
                    ", identificado(a) con cédula de ciudadanía No. " +
                    datosImprimir.getCcUsuario() +
                    " en calidad de cliente/usuario con el fin de efectuar una revisión de los equipos de medida e instalaciones eléctricas del inmueble con el NIC indicado. Habiéndose identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesoría y/o participación de un técnico particular. Si el usuario/cliente no hace uso de este derecho se procederá por Ley a adelantar la revisión técnica programada.\n";
            data.add(divideTextInLines(introCondiciones));
            data.add("[L]\n");
            data.add("[L]¿El cliente/usuario solicita la asesoría y/o participación de un técnico particular?\n");
            // Printed exactly as stored inside the bold parentheses, with no mapping to yes or no.
            String solicitaAsesoria = datosImprimir.getSolicitaAsesoria();
            data.add("[L]Sí / No <b>(" + solicitaAsesoria + ")</b>\n");
            data.add("[L]\n");
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>PRUEBAS AL MEDIDOR</b>\n");
            data.add("[L]<b>SERIE:</b> " + (medidorEncontrado != null ? medidorEncontrado.getSerie() : "Not Found") + "\n");
            data.add("[L]<b>FACTOR DE PRUEBA</b>\n");
            data.add("[L]<b>  - FACTOR R:</b> " + datosImprimir.getFactorR() + "\n");
            data.add("[L]<b>  - FACTOR S:</b> " + datosImprimir.getFactorS() + "\n");
            data.add("[L]<b>  - FACTOR T:</b> " + datosImprimir.getFactorT() + "\n");
            data.add("[L]<b>CONEXIONES:</b> " + datosImprimir.getConexiones() + "\n");
            data.add("[L]<b>PRUEBA PUENTES:</b> " + datosImprimir.getPuentes() + "\n");
            data.add("[L]<b>CONTINUIDAD:</b> " + datosImprimir.getContinuidad() + "\n");
            data.add("[L]<b>DISPLAY:</b> " + datosImprimir.getDisplay() + "\n");
            data.add("[L]<b>ESTADO INTEGRADOR:</b> " + datosImprimir.getIntegrador() + "\n");
            data.add("[L]<b>REQ. REV. LABORATORIO:</b> " + datosImprimir.getRevisionLab() + "\n");
            data.add("[L]\n");
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>CENSO DE CARGA</b>\n");
            data.add("[L]<b>TOTAL CENSO:</b> " + datosImprimir.getCenso() + "\n");
            data.add("[L]\n");
            data.add(divideTextInLines("[L]<b>MEDIDOR ENVIADO A LABORATORIO:</b> " + datosImprimir.getRevisionLab() + "\n"));
            data.add(divideTextInLines("[L]NOTA: En caso de detectarse una(s) irregularidad(es) en terreno y/o laboratorio, esta acta se constituye en una prueba documental de lo encontrado en el inmueble identificado en este formato. En caso de que la Empresa recomiende la revisión del medidor en laboratorio, se procederá a retirarlo temporalmente y lo enviara a un laboratorio acreditado por la Superintendencia de Industria y Comercio. Una vez el laboratorio realice la revisión, se le informará el resultado de las pruebas. Si el medidor es NO CONFORME, para la conexión y/o el registro de la medida, Usted dispone de un periodo de facturación (30 dias calendario) a partir de la fecha de este reporte para adquirir con el proveedor que Usted elija los equipos y materiales indicados en esta acta; para lo cual deberá cumplir con las normas técnicas exigidas por la Empresa. Pasado este periodo sin que Usted haya tomado los correctivos, la Empresa podrá hacerlo por cuenta del usuario y se cargara en su factura de energía (Ver Articulo 144 de la Ley 142 de 1994)\n"));
            data.add("[L]\n");
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>NORM. DE LAS INSTALACIONES</b>\n");
            // The meter change is derived from the new meter id: any id above 0 prints SI, and 0
            // or a negative id prints NO.
            data.add("[L]<b>SE CAMBIO MEDIDOR:</b> " + (datosImprimir.getIdNuevoMedidor() > 0 ? "SI" : "NO") + "\n");
            data.add("[L]<b>NUMERO (SERIE):</b> " + datosImprimir.getNumeroNuevoMedidor() + "\n");

            // Los valores del nuevo medidor se imprimen sin sus dos últimos caracteres
            String marcaNuevoMedidor = datosImprimir.getMarcaNuevoMedidor();
            // The length test uses the trimmed value but the cut uses the untrimmed length; for
            // example "MARCA01" (7 characters) prints "MARCA", while "AB" or " A " is printed
            // unchanged.
            if (marcaNuevoMedidor.trim().length() > 2) {
                marcaNuevoMedidor = marcaNuevoMedidor.substring(0, marcaNuevoMedidor.length() - 2);
            }
            data.add("[L]<b>MARCA:</b> " + marcaNuevoMedidor + "\n");

            data.add("[L]<b>LABORATORIO:</b> " + datosImprimir.getLabNuevoMedidor() + "\n");
            data.add("[L]<b>PROTOCOLO:</b> " + datosImprimir.getProtocoloNuevoMedidor() + "\n");

            String tipoNuevoMedidor = datosImprimir.getTipoNuevoMedidor();
            // Same two-character trim as the brand; a value whose trimmed length is 2 or less
            // prints as stored.
            if (tipoNuevoMedidor.trim().length() > 2) {
                tipoNuevoMedidor = tipoNuevoMedidor.substring(0, tipoNuevoMedidor.length() - 2);
            }
            data.add("[L]<b>TIPO:</b> " + tipoNuevoMedidor + "\n");

            data.add("[L]<b>LECTURA:</b> " + datosImprimir.getLecturaNuevoMedidor() + "\n");
            data.add("[L]<b>DIGITOS:</b> " + datosImprimir.getDigitosNuevoMedidor() + "\n");

            // Same trim again, applied to the phase count.
            String fasesNuevoMedidor = datosImprimir.getFasesNuevoMedidor();
            if (fasesNuevoMedidor.trim().length() > 2) {
                fasesNuevoMedidor = fasesNuevoMedidor.substring(0, fasesNuevoMedidor.length() - 2);
            }
            data.add("[L]<b>NUMERO FASES:</b> " + fasesNuevoMedidor + "\n");

            // Same trim again, applied to the current range.
            String rangoNuevoMedidor = datosImprimir.getRangoNuevoMedidor();
            if (rangoNuevoMedidor.trim().length() > 2) {
                rangoNuevoMedidor = rangoNuevoMedidor.substring(0, rangoNuevoMedidor.length() - 2);
            }
            data.add("[L]<b>RANGO CORRIENTE:</b> " + rangoNuevoMedidor + "\n");
            data.add("[L]\n");
            // Only reached when the action line is not SCR; an empty list prints no heading at
            // all.
            if (!sellosInstalados.isEmpty()) {
                data.add("[C]--------------------------------\n");
                data.add("[C]<b>SELLOS INSTALADOS</b>\n");
                for (SelloPrint selloPrint : sellosInstalados) {
                    data.add("[L]<b>SELLO: </b>" + selloPrint.getSello() + "\n");
                    data.add("[L]<b>UBICACION:</b> " + selloPrint.getPosicion() + "\n");
                    data.add("[L]<b>TIPO:</b> " + selloPrint.getTipo() + "\n");
                    data.add("[L]\n");
                }
            }
        }
        // Kept as a separate check after the non-SCR block; exactly one of the two branches runs
        // for any action line.
        if (isSCR) {
            data.add(divideTextInLines("[L]De acuerdo a la ley 142 de 1994, al contrato de Condiciones Uniformes y previa notificacion en la factura, personal autorizado por la empresa procedio a:\n"));
            data.add("[L]\n");
        }
        data.add("[C]--------------------------------\n");
        data.add("[C]<b>TRABAJOS EJECUTADOS</b>\n");
        // The work-done heading is always printed, even when the labour list is empty; each item
        // is wrapped as bold code, three spaces, then description.
        List<ManoObra> manoObras = datosImprimir.getManoObras();
        for (ManoObra manoObra : manoObras) {
            data.add(divideTextInLines("[L]<b>" + manoObra.getCodigo() + "</b>" + "   " + manoObra.getDescripcion() + "\n"));
        }
        // The materials section depends on the stored count, not on the list's size.
        if (datosImprimir.getCountMaterialInstalado() > 0) {
            data.add("[L]\n");
            data.add("[C]--------------------------------\n");
            data.add("[C]<b>MATERIAL INSTALADO</b>\n");
            List<MaterialInstalado> materialesInstalados = datosImprimir.getMaterialesInstalados();
            for (MaterialInstalado materialInstalado : materialesInstalados) {
                data.add(divideTextInLines("[L]<b>-</b> " + materialInstalado.getCantidad() + "   " + materialInstalado.getDescripcion() + "\n"));
            }
        }
        data.add("[L]\n");
        data.add("[C]--------------------------------\n");
        data.add("[C]<b>OBSERVACIONES</b>\n");
        // The observation is wrapped behind an "[L]" tag; a null observation is printed as the
        // text "null" by string concatenation.
        data.add(divideTextInLines("[L]" + datosImprimir.getObservacion() + "\n"));
        data.add("[L]\n");
        data.add("[L]<b>FIRMAS:</b>\n");
        data.add(divideTextInLines("Yo como usuario que atendi esta revision, certifico que todos los datos por mi suministrados son correctos y autorizo a Electro Ejemplo que los use para los fines que considere pertinentes, ademas, conoci el resultado de la misma y me doy por enterado del inicio de la actuacion administrativa por recuperacion de consumos dejados de facturar basados en el contrato de condiciones uniformes para la prestacion del servicio, para constancia firmo la presente.\n"));
        // The technician block is added only when a stored path exists and the file decodes;
        // otherwise it is silently left out.
        String rutaFirmaTecnico = appDatabaseManager.getRutaFirmaTecnico(this.numOrden);
        if (rutaFirmaTecnico != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(rutaFirmaTecnico);
            if (bitmap != null) {
                data.add("[L]\n");
                // The technician signature is printed only when a stored path exists and its file
                // decodes. It is rotated before being converted.
                data.add("[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printerAsync, rotateBitmap(bitmap)) + "</img>\n");
                data.add("[L]\n");
                data.add("[C]<b>Nombre: </b>" + datosImprimir.getTecnico() + "\n");
                // The identity number printed for the technician is the logged-in user value, not
                // a field of the order row.
                data.add("[C]<b>C.C No: </b>" + ManagerLogin.getUsuarioLogueado(context) + "\n");
                data.add("[C]<b>Técnico</b>\n");
            }
        }
        // Client signature path, or null when no matching image row exists or the query failed.
        String firmaCliente = getFirmaCliente();
        if (firmaCliente != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(firmaCliente);
                // The conversion runs before any `data.add`, so a `NullPointerException` here, for
                // example from a file that does not decode, leaves no partial signature block and
                // is only logged.
                String resultImg = PrinterTextParserImg.bitmapToHexadecimalString(printerAsync, rotateBitmap(bitmap));
                data.add("[L]\n");
                data.add("[C]<img>" + resultImg + "</img>\n");
                data.add("[L]\n");
                data.add("[C]<b>Nombre: </b>" + datosImprimir.getUsuario() + "\n");
                data.add("[C]<b>C.C No: </b>" + datosImprimir.getCcUsuario() + "\n");
                data.add("[C]<b>Cliente / Suscriptor / Usuario</b>\n");
            } catch (NullPointerException e) {
                Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
            }
        }
        // Same pattern as the client block, using the witness image row.
        String firmaTestigo = getFirmaTestigo();
        if (firmaTestigo != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(firmaTestigo);
                String resultImg = PrinterTextParserImg.bitmapToHexadecimalString(printerAsync, rotateBitmap(bitmap));
                data.add("[L]\n");
                data.add("[C]<img>" + resultImg + "</img>\n");
                data.add("[L]\n");
                data.add("[C]<b>Nombre: </b>" + datosImprimir.getTecnico() + "\n");
                data.add("[C]<b>C.C No: </b>" + datosImprimir.getCcUsuario() + "\n");
                data.add("[C]<b>Testigo</b>\n");
            } catch (NullPointerException e) {
                Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
            }
        }
        // Five empty lines end the text, so blank paper follows the last signature.
        data.add("[L]\n");
        data.add("[L]\n");
        data.add("[L]\n");
        data.add("[L]\n");
        data.add("[L]\n");
        return data;
    }

    /**
     * Obtiene los datos del medidor encontrado.
     *
     * @return Un objeto MedidorEncontradoPrint.
     */
    private MedidorEncontradoPrint getMedidorEncontrado() {
        // Stays null unless at least one of the two queries returns a row.
        MedidorEncontradoPrint medidorEncontradoPrint = null;
        try {
            String[] selectionArgs = {this.numOrden};
            // Only the first row is read; serial, reading and brand come from `principal`.
            Cursor cursor = appDatabaseManager.realizarQuery("SELECT med_num, lectura, med_marca FROM principal WHERE ca_orden = ?", selectionArgs);
            if (cursor.moveToFirst()) {
                medidorEncontradoPrint = new MedidorEncontradoPrint();
                medidorEncontradoPrint.setSerie(cursor.getString(cursor.getColumnIndexOrThrow("med_num")));
                medidorEncontradoPrint.setLectura(cursor.getString(cursor.getColumnIndexOrThrow("lectura")));
                medidorEncontradoPrint.setMarca(cursor.getString(cursor.getColumnIndexOrThrow("med_marca")));
            }
            cursor.close();
            // The digit count comes from a second table; if only this query has a row, the result
            // holds just the digits and its other fields stay unset.
            String[] selectionArgsDigitos = {this.numOrden};
            Cursor cursorDigitos = appDatabaseManager.realizarQuery("SELECT med_digitos FROM principal_2 WHERE ca_orden = ?", selectionArgsDigitos);
            if (cursorDigitos.moveToFirst()) {
                if (medidorEncontradoPrint == null) {
                    medidorEncontradoPrint = new MedidorEncontradoPrint();
                }
                medidorEncontradoPrint.setDigitos(cursorDigitos.getString(cursorDigitos.getColumnIndexOrThrow("med_digitos")));
            }
            cursorDigitos.close();
        } catch (IllegalStateException | NullPointerException e) {
            Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
        }
        return medidorEncontradoPrint;
    }

    /**
     * Obtiene la ruta de la firma del cliente.
     *
     * @return La ruta de la firma del cliente.
     */
    private String getFirmaCliente() {
        // Stays null when no row matches or the query throws `IllegalStateException`.
        String firma = null;
        try {
            // Image rows with either of these two states are excluded, and the name must contain
            // "Usuario"; only the first matching row is used.
            String[] selectionArgs = {"ruta_nula", "enviada_y_enviada", this.numOrden};
            Cursor cursor = appDatabaseManager.realizarQuery("SELECT ruta FROM imagenes WHERE estado != ? AND estado != ? AND num_orden = ? AND nombre LIKE '%Usuario%'", selectionArgs);
            if (cursor.moveToFirst()) {
                String ruta = cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
                // `name` is the file name between the last '/' and the last '.'; for
                // "/fotos/f_ab-12345678_2.png" it is "f_ab-12345678_2".
                String name = ruta.substring(ruta.lastIndexOf('/') + 1, ruta.lastIndexOf('.'));
                // Takes the eight characters after the last '-', "12345678" in the example. A name
                // with fewer than eight characters after its last '-' throws
                // `StringIndexOutOfBoundsException`, which this catch does not handle.
                String nuirn = name.substring(name.lastIndexOf('-') + 1, name.lastIndexOf('-') + 9);
                // The check needs the order number, a leading 'f' and a trailing '2'. It only
                // decides whether the cursor is closed here; the path below is returned in either
                // case.
                if (nuirn.equals(this.numOrden) && name.charAt(0) == 'f' && name.charAt(name.length() - 1) == '2') {
                    cursor.close();
                }
                firma = ruta;
            }
            cursor.close();
        } catch (IllegalStateException e) {
            Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
        }
        return firma;
    }

    /**
     * Obtiene la ruta de la firma del testigo.
     *
     * @return La ruta de la firma del testigo.
     */
    private String getFirmaTestigo() {
        // Same lookup as `getFirmaCliente`, but for rows whose name contains "Testigo".
        String firma = null;
        try {
            String[] selectionArgs = {"ruta_nula", "enviada_y_enviada", this.numOrden};
            Cursor cursor = appDatabaseManager.realizarQuery("SELECT ruta FROM imagenes WHERE estado != ? AND estado != ? AND num_orden = ? AND nombre LIKE '%Testigo%'", selectionArgs);
            if (cursor.moveToFirst()) {
                String ruta = cursor.getString(cursor.getColumnIndexOrThrow("ruta"));
                String name = ruta.substring(ruta.lastIndexOf('/') + 1, ruta.lastIndexOf('.'));
                // Same eight-character extraction as for the client signature, with the same
                // length requirement after the last '-'.
                String nuirn = name.substring(name.lastIndexOf('-') + 1, name.lastIndexOf('-') + 9);
                // Same check as for the client, except the file name must end in '3'; the path is
                // still returned either way.
                if (nuirn.equals(this.numOrden) && name.charAt(0) == 'f' && name.charAt(name.length() - 1) == '3') {
                    cursor.close();
                }
                firma = ruta;
            }
            cursor.close();
        } catch (IllegalStateException e) {
            Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
        }
        return firma;
    }

    /**
     * Obtiene la lista de sellos instalados.
     *
     * @return Una lista de objetos SelloPrint con los sellos instalados.
     */
    private List<SelloPrint> getSellosInstalados() {
        // Returns an empty list, never null, when no row matches; exceptions from the query are
        // not caught here.
        List<SelloPrint> list = new ArrayList<>();
        // Rows are selected by order number and by the `aparato` column matching the
        // installed-seal kind; `getSellosEncontrados` differs only in this value.
        String[] selectionArgs = {this.numOrden, String.valueOf(DiligenciarSelloActivity.Tipos.INSTALADOS)};
        Cursor cursor = appDatabaseManager.realizarQuery("SELECT * FROM principal_sellos2 WHERE ca_orden = ? AND aparato = ?", selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                SelloPrint sello = new SelloPrint();
                sello.setSello(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                // Position codes 1 to 3 map to Caja, Tapa and Bornera; any other code leaves the
                // position as an empty string.
                int posicion = cursor.getInt(cursor.getColumnIndexOrThrow("posicion"));
                String posicionStr = "";
                switch (posicion) {
                    case 1:
                        posicionStr = "Caja";
                        break;
                    case 2:
                        posicionStr = "Tapa";
                        break;
                    case 3:
                        posicionStr = "Bornera";
                        break;
                }
                sello.setPosicion(posicionStr);
                // Type codes 1 to 5 map to descriptive names; any other code leaves the type
                // empty.
                int tipo = cursor.getInt(cursor.getColumnIndexOrThrow("tipo"));
                String tipoStr = "";
                switch (tipo) {
                    case 1:
                        tipoStr = "Rotoseal de pinzas";
                        break;
                    case 2:
                        tipoStr = "Rotoseal sin herramientas";
                        break;
                    case 3:
                        tipoStr = "Sello metalico de plomo";
                        break;
                    case 4:
                        tipoStr = "Sello de fatiga de aluminio";
                        break;
                    case 5:
                        tipoStr = "Sello fases ancla plastico";
                        break;
                }
                sello.setTipo(tipoStr);
                list.add(sello);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Obtiene la lista de sellos encontrados.
     *
     * @return Una lista de objetos SelloPrint con los sellos encontrados.
     */
    private List<SelloPrint> getSellosEncontrados() {
        // Same row mapping as `getSellosInstalados`, with position codes 1 to 3 and type codes 1
        // to 5; unknown codes give empty strings.
        List<SelloPrint> list = new ArrayList<>();
        // Differs from the installed-seal query only in the `aparato` kind.
        String[] selectionArgs = {this.numOrden, String.valueOf(DiligenciarSelloActivity.Tipos.ENCONTRADO)};
        Cursor cursor = appDatabaseManager.realizarQuery("SELECT * FROM principal_sellos2 WHERE ca_orden = ? AND aparato = ?", selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                SelloPrint sello = new SelloPrint();
                sello.setSello(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                int posicion = cursor.getInt(cursor.getColumnIndexOrThrow("posicion"));
                String posicionStr = "";
                switch (posicion) {
                    case 1:
                        posicionStr = "Caja";
                        break;
                    case 2:
                        posicionStr = "Tapa";
                        break;
                    case 3:
                        posicionStr = "Bornera";
                        break;
                }
                sello.setPosicion(posicionStr);
                int tipo = cursor.getInt(cursor.getColumnIndexOrThrow("tipo"));
                String tipoStr = "";
                switch (tipo) {
                    case 1:
                        tipoStr = "Rotoseal de pinzas";
                        break;
                    case 2:
                        tipoStr = "Rotoseal sin herramientas";
                        break;
                    case 3:
                        tipoStr = "Sello metalico de plomo";
                        break;
                    case 4:
                        tipoStr = "Sello de fatiga de aluminio";
                        break;
                    case 5:
                        tipoStr = "Sello fases ancla plastico";
                        break;
                }
                sello.setTipo(tipoStr);
                list.add(sello);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Divide el texto en líneas según la configuración de caracteres por línea de la impresora.
     *
     * @param text El texto a dividir.
     * @return El texto dividido en líneas.
     */
    private String divideTextInLines(String text) {
        // Splits on single spaces only, so runs of spaces produce empty words, and tags or an
        // existing trailing "\n" stay attached to their words.
        String[] words = text.split(" ");
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineLength = 0;

        for (String word : words) {
            // The +1 is counted even for a line's first word, so a word starts a line through this
            // branch only if it is at most 31 characters. With 32 per line, a 5-character line
            // takes a 26-character word (5+26+1=32) and becomes 32 long; a next 1-character word
            // (32+1+1=34) moves to a new line.
            if (lineLength + word.length() + 1 <= configPrinter.charactersPerLine) {
                if (lineLength > 0) {
                    line.append(" ");
                    lineLength++;
                }
                line.append(word);
                lineLength += word.length();
            } else {
                lines.add(line.toString());
                line = new StringBuilder(word);
                lineLength = word.length();
            }
        }
        // The last partial line is always added; an empty input returns an empty string.
        lines.add(line.toString());
        // Lines are joined with "\n" and no alignment tag is added, so continuation lines do not
        // repeat the first line's "[L]" prefix.
        return String.join("\n", lines);
    }

    /**
     * Rota un bitmap 90 grados.
     *
     * @param bitmap El bitmap a rotar.
     * @return El bitmap rotado.
     */
    public Bitmap rotateBitmap(Bitmap bitmap) {
        // Returns the input unchanged if anything throws, including a null input, so callers may
        // still get null back.
        try {
            Matrix matrix = new Matrix();
            // Rotating 90 degrees swaps the dimensions: a 400×200 signature becomes 200×400. The
            // true flag turns on filtering when the pixels are resampled.
            matrix.postRotate(90);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            Timber.e("Error: %s - %s", e.getMessage(), e.getLocalizedMessage());
            return bitmap;
        }
    }
}
