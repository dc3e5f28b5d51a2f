/*
 * Wraps the app's SQLite helper with the SQL each screen needs: readers run a query, copy the rows
 * into model objects or TextWithID items and close the cursor, while writers build ContentValues
 * and call insert, update or delete. Several writers replace data by deleting the order's earlier
 * rows before inserting new ones, and actualizarPrincipal3 updates first and inserts only when no
 * row matched. Text read from columns goes through noNulo where screens or the printout need a
 * non-null string, and the same helper keeps null out of rawQuery's bind arguments. Specialised
 * tables are reached through DAO objects built on demand over the same helper.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sas.sipremcol.co.mar.helpers.DBTablesHelper;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forAdapters.TextWithID;
import sas.sipremcol.co.mar.modelsOLD.data.DatosLogin;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.data.PosOrden;
import sas.sipremcol.co.mar.modelsOLD.data.Posicion;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.data.PrincipalPruebasMec;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.Irregularidad;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.PruebasRST;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOrdenes;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOsaccionFlujo;
import sas.sipremcol.co.mar.modelsOLD.open.OpenPasosFlujo;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal;
import sas.sipremcol.co.mar.modelsOLD.principales.Principal2;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalPreguntas;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalPreguntasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.print.DatosImprimir;
import sas.sipremcol.co.mar.modelsOLD.print.ManoObra;
import sas.sipremcol.co.mar.modelsOLD.print.MaterialInstalado;
import sas.sipremcol.co.mar.utils.ManagerLogin;

import timber.log.Timber;

/**
 * The single way into the local database (dbsiprem.sqlite). Every instance shares the one
 * AppDbOpenHelper, so creating one per screen or service opens no new connection. Cursors
 * returned by the query methods are closed by the caller.
 * <p>
 * Order states (open_ordenes.ESTADO2): 1 sin ejecutar, 4 comprometida, 2 en ejecución,
 * 3 ejecutada, 5 enviada, 6 desasignada, 10 reprogramada, 11 reprogramada y enviada.
 * Image states (imagenes.estado): temporal, no_enviada, enviada, enviada_y_enviada, ruta_nula.
 */
public class AppDatabaseManager {

    /**
     * Image states used as filters by getImagenesParaEnviar and getImagenesNoEnviadas; they must
     * equal the text stored in imagenes.estado exactly, since the filter is a plain SQL equality.
     */
    public static final String IMAGEN_NO_ENVIADA = "no_enviada";
    public static final String IMAGEN_RUTA_NULA = "ruta_nula";

    /**
     * Tables limpiarTodaLaBaseDeDatos leaves alone: the session, the app's own logs, the seeded
     * census, the GPS track and forced movements still to apply.
     */
    private static final List<String> TABLAS_QUE_SE_CONSERVAN = Arrays.asList(
            DatabaseInstancesHelper.TABLE_LOGIN,
            DatabaseInstancesHelper.TABLE_EXCEPCIONES,
            DatabaseInstancesHelper.TABLE_LOGGER,
            DatabaseInstancesHelper.TABLE_PAQUETESJSON_ENVIADOS,
            DatabaseInstancesHelper.TABLE_CENSO,
            DatabaseInstancesHelper.TABLE_POSICIONES,
            DatabaseInstancesHelper.TABLE_NOTIFICACIONES_FORZADAS_TEMP);

    /**
     * Shared helper from AppDbOpenHelper.getInstance; every query and write in this class goes
     * through its readable or writable database.
     */
    private final AppDbOpenHelper dbHelper;

    public AppDatabaseManager(Context context) {
        dbHelper = AppDbOpenHelper.getInstance(context);
    }

    // ------------------------------------------------------------------------------------------
    // DAOs
    // ------------------------------------------------------------------------------------------

    public NotificationDao notification() {
        // Each accessor builds a new DAO over the same shared helper; nothing is cached here, so
        // two calls return two separate objects.
        return new NotificationDao(dbHelper);
    }

    public NotificationForcedTempDao notificationForcedTemp() {
        return new NotificationForcedTempDao(dbHelper);
    }

    public PrincipalGpsTrafoDao principalGpsTrafo() {
        return new PrincipalGpsTrafoDao(dbHelper);
    }

    public OrdenesReprogramadasDao ordenesReprogramadas() {
        return new OrdenesReprogramadasDao(dbHelper);
    }

    public ClientesDao clientes() {
        return new ClientesDao(dbHelper);
    }

    public ArticulosClienteDao articulosCliente() {
        return new ArticulosClienteDao(dbHelper);
    }

    public ArticulosDao articulos() {
        return new ArticulosDao(dbHelper);
    }

    public SeriesDao series() {
        return new SeriesDao(dbHelper);
    }

    // ------------------------------------------------------------------------------------------
    // Plain SQL
    // ------------------------------------------------------------------------------------------

    /**
     * rawQuery on the database; args may be null when the SQL has no placeholders.
     */
    public Cursor realizarQuery(String sql, String[] args) {
        // rawQuery binds args as strings and throws IllegalArgumentException on a null entry, so
        // the queries below pass values that can be null through noNulo first. The returned cursor
        // sits before its first row.
        return dbHelper.getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * Runs a statement that returns no rows. Null entries of args are bound as NULL. SQL errors
     * are thrown to the caller.
     */
    public void ejecutarSQL(String sql, String[] args) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // execSQL(sql, bindArgs) throws on a null array, so statements without placeholders take
        // the one-argument overload instead.
        if (args == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, args);
        }
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long ejecutarInsert(String tabla, ContentValues values) {
        // SQLiteDatabase.insert catches the SQL error and returns -1 rather than throwing, so a
        // caller that needs to know must test the result, as insertarExcepcion and llenarResolurod
        // do.
        return dbHelper.getWritableDatabase().insert(tabla, null, values);
    }

    /**
     * Deletes every row of the table.
     *
     * @return rows deleted
     */
    public int ejecutarDelete(String tabla) {
        return dbHelper.getWritableDatabase().delete(tabla, null, null);
    }

    /**
     * @return rows deleted
     */
    public int ejecutarDelete(String tabla, String where, String[] args) {
        return dbHelper.getWritableDatabase().delete(tabla, where, args);
    }

    /**
     * @return rows deleted
     */
    public int realizarDelete(String tabla, String where, String... args) {
        // Varargs form of ejecutarDelete(tabla, where, args); called with no trailing arguments,
        // args is an empty array, which suits a where clause without placeholders.
        return dbHelper.getWritableDatabase().delete(tabla, where, args);
    }

    /**
     * @return rows updated
     */
    public int realizarUpdate(String tabla, ContentValues values, String where, String[] args) {
        // A null where clause updates every row of the table, which is how
        // cambiarEstadoATodasLasOrdenes reaches all orders.
        return dbHelper.getWritableDatabase().update(tabla, values, where, args);
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long realizarInsert(String tabla, ContentValues values) {
        // Same call as ejecutarInsert.
        return dbHelper.getWritableDatabase().insert(tabla, null, values);
    }

    public SQLiteDatabase abrirEnModoEscritura() {
        // Returns the shared writable database itself, for work the wrappers above do not offer.
        return dbHelper.getWritableDatabase();
    }

    /**
     * Empties every table before the sync inserts the technician's data again, except the ones in
     * TABLAS_QUE_SE_CONSERVAN.
     */
    public void limpiarTodaLaBaseDeDatos() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // sqlite_master lists every table of the file; names starting with sqlite_ belong to
        // SQLite itself and android_metadata holds the locale Android keeps, so neither is part of
        // the wipe.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        while (cursor.moveToNext()) {
            String tabla = cursor.getString(0);
            // Membership is an exact, case-sensitive string match, so a table to keep must be
            // listed with the same spelling it has in sqlite_master.
            if (!TABLAS_QUE_SE_CONSERVAN.contains(tabla)) {
                // Rows are deleted but the tables stay, so the schema is in place for the sync to
                // insert again.
                db.delete(tabla, null, null);
            }
        }
        cursor.close();
    }

    // ------------------------------------------------------------------------------------------
    // Logs of the app
    // ------------------------------------------------------------------------------------------

    public void insertarExcepcion(String usuario, String empresa, String fecha, String hora, String clase,
                                  String mensaje, String observacion, String datosAdicionales) {
        // Each argument goes to its own column of the exceptions table; the values are stored as
        // given, nulls included.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.USUARIO, usuario);
        values.put(DatabaseInstancesHelper.EMPRESA, empresa);
        values.put(DatabaseInstancesHelper.FECHA, fecha);
        values.put(DatabaseInstancesHelper.HORA, hora);
        values.put(DatabaseInstancesHelper.CLASE, clase);
        values.put(DatabaseInstancesHelper.MENSAJE, mensaje);
        values.put(DatabaseInstancesHelper.OBSERVACION, observacion);
        values.put(DatabaseInstancesHelper.DATOS_ADICIONALES, datosAdicionales);
        // A failed insert is only logged through Timber; nothing is thrown and the caller gets no
        // result to check.
        if (ejecutarInsert(DatabaseInstancesHelper.TABLE_EXCEPCIONES, values) == -1) {
            Timber.e("No se pudo guardar la excepción %s: %s", clase, mensaje);
        }
    }

    /**
     * Keeps a record of what was sent to the server, or of what it answered.
     *
     * @return id of the new row, -1 on failure
     */
    public long insertarPaqueteEnviado(String datos, String fecha) {
        // Stores the payload text and its date as a new row; earlier packages stay.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.DATOS, datos);
        values.put(DatabaseInstancesHelper.FECHA, fecha);
        return ejecutarInsert(DatabaseInstancesHelper.TABLE_PAQUETESJSON_ENVIADOS, values);
    }

    /**
     * User and company of the open session (last row of login while it is a login), or null.
     */
    public DatosLogin getDatosLogin() {
        DatosLogin datosLogin = null;
        // Only the newest row by contador is read. If that row holds any accion other than
        // ACCION_LOGIN, the method returns null even when an older login row exists, so the
        // session depends on the latest action alone.
        Cursor cursor = realizarQuery("SELECT usuario, empresa, accion FROM " + DatabaseInstancesHelper.TABLE_LOGIN
                + " ORDER BY contador DESC LIMIT 1", null);
        if (cursor.moveToFirst() && ManagerLogin.ACCION_LOGIN.equals(cursor.getString(2))) {
            datosLogin = new DatosLogin();
            datosLogin.setUsuario(cursor.getString(0));
            datosLogin.setEmpresa(cursor.getString(1));
        }
        cursor.close();
        return datosLogin;
    }

    // ------------------------------------------------------------------------------------------
    // Orders
    // ------------------------------------------------------------------------------------------

    /**
     * The order as the order screens show it, when it belongs to the user; null otherwise.
     */
    public FormVerOrdenMovil getVerOrdenMovil(String orden, String usuario) {
        // Both the order number and the user must match; a matching order that belongs to another
        // user gives null, exactly as a missing one does.
        Cursor cursor = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES
                + " WHERE NUM_OS = ? AND " + DatabaseInstancesHelper.U_USUARIO + " = ? LIMIT 1", new String[]{orden, usuario});
        // leerFormVerOrdenMovil runs its own queries on other tables but leaves this cursor to be
        // closed here.
        FormVerOrdenMovil formVerOrdenMovil = leerFormVerOrdenMovil(cursor);
        cursor.close();
        return formVerOrdenMovil;
    }

    /**
     * Same as getVerOrdenMovil, whoever the order belongs to.
     */
    public FormVerOrdenMovil datosOrden(String orden) {
        // No user filter, so any stored order with that number is returned; crearActa uses this to
        // read the client's name again.
        Cursor cursor = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES
                + " WHERE NUM_OS = ? LIMIT 1", new String[]{orden});
        FormVerOrdenMovil formVerOrdenMovil = leerFormVerOrdenMovil(cursor);
        cursor.close();
        return formVerOrdenMovil;
    }

    /**
     * Builds the form from the open_ordenes row under the cursor and the order's supply (open_datosum
     * and its tariff), meter (open_aparatos, open_apaconen, marcas), receipts (open_recibos) and acta
     * (principal).
     */
    private FormVerOrdenMovil leerFormVerOrdenMovil(Cursor cOrden) {
        // An order that is not found gives null before any other table is queried.
        if (!cOrden.moveToFirst()) {
            return null;
        }
        FormVerOrdenMovil form = new FormVerOrdenMovil();
        form.setNorden(texto(cOrden, "NUM_OS"));
        form.setTipoOs(texto(cOrden, "TIP_OS"));
        // ESTADO2 is read as an int, matching the state numbers listed in the class comment.
        form.setEstado(cOrden.getInt(cOrden.getColumnIndexOrThrow("ESTADO2")));
        form.setNumLote(texto(cOrden, DatabaseInstancesHelper.U_NUM_LOTE));
        form.setNic(texto(cOrden, DatabaseInstancesHelper.U_NIC));
        form.setNIS_RAD(texto(cOrden, "NIS_RAD"));
        form.setCOD_EMP_ASIG(texto(cOrden, "COD_EMP_ASIG"));
        form.setF_ESTM_REST(texto(cOrden, "F_ESTM_REST"));
        form.setDescripcion(texto(cOrden, "DESC_TIPO_ORDEN"));
        form.setDireccion(texto(cOrden, DatabaseInstancesHelper.U_DIRECCION));
        form.setComentario(texto(cOrden, "COMENT_OS"));
        String orden = form.getNorden();

        // NIS_RAD or NIC may be null on the order; noNulo binds them as "" so rawQuery does not
        // throw, and the OR lets either key find the supply. The LEFT JOIN keeps the supply row
        // when its COD_TAR has no tariff row.
        Cursor c = realizarQuery("SELECT d.*, t.DESC_TAR FROM " + DatabaseInstancesHelper.TABLE_OPEN_DATOSUM + " d LEFT JOIN "
                        + DatabaseInstancesHelper.TABLE_OPEN_TARIFAS + " t ON t.COD_TAR = d.COD_TAR WHERE d.NIS_RAD = ? OR d.NIC = ? LIMIT 1",
                new String[]{noNulo(form.getNIS_RAD()), noNulo(form.getNic())});
        if (c.moveToFirst()) {
            // The three name parts are joined with spaces and only the ends are trimmed: NOM_CLI
            // "ANA", APE1_CLI null and APE2_CLI "RUIZ" give "ANA  RUIZ" with two spaces inside,
            // while NOM_CLI "ANA" alone gives "ANA".
            String cliente = (noNulo(texto(c, "NOM_CLI")) + " " + noNulo(texto(c, "APE1_CLI")) + " " + noNulo(texto(c, "APE2_CLI"))).trim();
            form.setCliente(cliente);
            form.setMunicipio(texto(c, "MUNICIPIO"));
            // DESC_TAR is null when the LEFT JOIN found no tariff, so the raw COD_TAR is shown
            // instead.
            form.setTarifa(texto(c, "DESC_TAR") != null ? texto(c, "DESC_TAR") : texto(c, "COD_TAR"));
            form.setTelefono(texto(c, "TFNO_CLI"));
            form.setDir_ref(texto(c, "REF_DIR"));
            form.setPOT(texto(c, "POT"));
            // The order's own address wins; the supply's address only fills in when the order row
            // has none.
            if (form.getDireccion() == null) {
                form.setDireccion(texto(c, DatabaseInstancesHelper.U_DIRECCION));
            }
        }
        c.close();

        // open_aparatos is read first; the open_apaconen block below fills NUM_APA, Medidor and
        // CO_MARCA only when this table had no row or left them null.
        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_APARATOS + " WHERE NUM_OS = ? LIMIT 1", new String[]{orden});
        if (c.moveToFirst()) {
            form.setNUM_APA(texto(c, "NUM_APA"));
            form.setMedidor(texto(c, "NUM_APA"));
            form.setCO_MARCA(texto(c, "CO_MARCA"));
            form.setTIP_APA(texto(c, "TIP_APA"));
            form.setTIP_FASE(texto(c, "TIP_FASE"));
        }
        c.close();

        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_APACONEN + " WHERE NUM_OS = ? LIMIT 1", new String[]{orden});
        if (c.moveToFirst()) {
            form.setTIP_CSMO(texto(c, "TIP_CSMO"));
            // NUM_RUE is read as an int from the connection row.
            form.setNUM_RUE(c.getInt(c.getColumnIndexOrThrow("NUM_RUE")));
            form.setLECT(texto(c, "LECT"));
            form.setF_LECT(texto(c, "F_LECT"));
            // Fallback only: a meter number already taken from open_aparatos is never overwritten
            // here.
            if (form.getNUM_APA() == null) {
                form.setNUM_APA(texto(c, "NUM_APA"));
                form.setMedidor(texto(c, "NUM_APA"));
            }
            if (form.getCO_MARCA() == null) {
                form.setCO_MARCA(texto(c, "CO_MARCA"));
            }
        }
        c.close();

        // Marca starts as the brand code, so a code without a row in marcas, or with a null
        // description, still shows the code; a found description replaces it.
        form.setMarca(form.getCO_MARCA());
        if (form.getCO_MARCA() != null) {
            c = realizarQuery("SELECT descripcion FROM " + DatabaseInstancesHelper.TABLE_MARCAS + " WHERE "
                    + DatabaseInstancesHelper.U_COD + " = ? LIMIT 1", new String[]{form.getCO_MARCA()});
            if (c.moveToFirst() && c.getString(0) != null) {
                form.setMarca(c.getString(0));
            }
            c.close();
        }

        // COUNT and TOTAL are aggregates, so the cursor always has one row even for an order
        // without receipts, and TOTAL gives 0.0 rather than null then. Three receipts of 10.5, 20
        // and 4.5 give Cant_fact "3" and deuda 35.0.
        c = realizarQuery("SELECT COUNT(*), TOTAL(IMP_TOT_REC) FROM " + DatabaseInstancesHelper.TABLE_OPEN_RECIBOS + " WHERE NUM_OS = ?", new String[]{orden});
        c.moveToFirst();
        form.setCant_fact(String.valueOf(c.getInt(0)));
        form.setDeuda(c.getDouble(1));
        c.close();

        // The newest principal row of the order (highest id) supplies the acta number; before an
        // acta exists, the field stays unset.
        c = realizarQuery("SELECT ca_acta FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL + " WHERE ca_orden = ? ORDER BY id DESC LIMIT 1", new String[]{orden});
        if (c.moveToFirst()) {
            form.setActa(c.getString(0));
        }
        c.close();
        return form;
    }

    /**
     * @return NUM_OS, TIP_OS and NUM_LOTE of the order, or null when it is not stored
     */
    public OpenOrdenes getDatosOrden(String orden) {
        OpenOrdenes openOrdenes = null;
        // The select list must keep NUM_OS, TIP_OS, NUM_LOTE in this order, since leerOpenOrdenes
        // reads them by position.
        Cursor cursor = realizarQuery("SELECT NUM_OS, TIP_OS, " + DatabaseInstancesHelper.U_NUM_LOTE + " FROM "
                + DatabaseInstancesHelper.TABLE_OPEN_ORDENES + " WHERE NUM_OS = ? LIMIT 1", new String[]{orden});
        if (cursor.moveToFirst()) {
            openOrdenes = leerOpenOrdenes(cursor);
        }
        cursor.close();
        return openOrdenes;
    }

    /**
     * Reads columns by position 0, 1 and 2, so every query using it must select NUM_OS, TIP_OS and
     * NUM_LOTE in that order, as getDatosOrden and getOrdenesListasParaEnviar do.
     */
    private OpenOrdenes leerOpenOrdenes(Cursor cursor) {
        OpenOrdenes openOrdenes = new OpenOrdenes();
        openOrdenes.setNUM_OS(cursor.getString(0));
        openOrdenes.setTIP_OS(cursor.getString(1));
        openOrdenes.setNUM_LOTE(cursor.getString(2));
        return openOrdenes;
    }

    public void cambiaEstadoOrden(String orden, int estado) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.U_ESTADO2, estado);
        // Updates every stored row with that NUM_OS, whoever the user; an unknown order changes
        // nothing and raises no error.
        realizarUpdate(DatabaseInstancesHelper.TABLE_OPEN_ORDENES, values, "NUM_OS = ?", new String[]{orden});
    }

    public void cambiarEstadoATodasLasOrdenes(int estado) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.U_ESTADO2, estado);
        // The null where clause applies the state to every row of open_ordenes, for all users.
        realizarUpdate(DatabaseInstancesHelper.TABLE_OPEN_ORDENES, values, null, null);
    }

    /**
     * Orders of the user being worked on: committed (4) or in execution (2).
     */
    public int consultarOrdenesProceso(String usuario) {
        // COUNT(*) always yields one row, so moveToFirst succeeds and a user with no such orders
        // gets 0.
        Cursor cursor = realizarQuery("SELECT COUNT(*) FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES
                + " WHERE " + DatabaseInstancesHelper.U_USUARIO + " = ? AND ESTADO2 IN (2, 4)", new String[]{usuario});
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    /**
     * Numbers of the stored orders joined by "#", e.g. "1001#1002"; "" when there are none.
     */
    public String getNumOrdenesEnCadena() {
        StringBuilder ids = new StringBuilder();
        // There is no ORDER BY, so the numbers follow the order SQLite returns the rows in.
        Cursor cursor = realizarQuery("SELECT NUM_OS FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES, null);
        while (cursor.moveToNext()) {
            // The separator goes before every number but the first, so there is no leading or
            // trailing "#".
            if (ids.length() > 0) {
                ids.append("#");
            }
            ids.append(cursor.getString(0));
        }
        cursor.close();
        return ids.toString();
    }

    /**
     * Executed orders (state 3) waiting to be sent.
     */
    public ArrayList<OpenOrdenes> getOrdenesListasParaEnviar() {
        ArrayList<OpenOrdenes> ordenes = new ArrayList<>();
        // Only state 3 is listed; orders already sent (5) or in other states are left out.
        Cursor cursor = realizarQuery("SELECT NUM_OS, TIP_OS, " + DatabaseInstancesHelper.U_NUM_LOTE + " FROM "
                + DatabaseInstancesHelper.TABLE_OPEN_ORDENES + " WHERE ESTADO2 = ?", new String[]{"3"});
        while (cursor.moveToNext()) {
            ordenes.add(leerOpenOrdenes(cursor));
        }
        cursor.close();
        return ordenes;
    }

    /**
     * @return the position of the order's supply, or null when it has none
     */
    public PosOrden getPosicion(String orden) {
        PosOrden posOrden = null;
        // LIMIT 1 with no ORDER BY: when an order has several position rows, the query does not
        // fix which one comes back.
        Cursor cursor = realizarQuery("SELECT latitud, longitud FROM " + DatabaseInstancesHelper.TABLE_POSICION_ORDEN
                + " WHERE num_orden = ? LIMIT 1", new String[]{orden});
        if (cursor.moveToFirst()) {
            posOrden = new PosOrden();
            posOrden.setLatitud(cursor.getDouble(0));
            posOrden.setLongitud(cursor.getDouble(1));
        }
        cursor.close();
        return posOrden;
    }

    /**
     * Descriptions of the alarms of the supply (NIC), newest first; none for an order without NIC.
     */
    public ArrayList<String> getUltimasAlarmas(String nic) {
        ArrayList<String> alarmas = new ArrayList<>();
        // Each alarm row of the supply is joined to its description in alarmas, newest date first;
        // a null NIC is bound as "" so rawQuery does not throw.
        Cursor cursor = realizarQuery("SELECT a.descripcion FROM " + DatabaseInstancesHelper.TABLE_ALARMAS_SUMINISTROS + " s JOIN "
                + DatabaseInstancesHelper.TABLE_ALARMAS + " a ON a.id = s.id_alarma WHERE s." + DatabaseInstancesHelper.U_NIC
                + " = ? ORDER BY s.fecha DESC", new String[]{noNulo(nic)});
        while (cursor.moveToNext()) {
            alarmas.add(cursor.getString(0));
        }
        cursor.close();
        return alarmas;
    }

    /**
     * NICs of the stored orders.
     */
    public ArrayList<String> consultarNics() {
        ArrayList<String> nics = new ArrayList<>();
        // DISTINCT collapses orders sharing a supply: three orders on NIC 500 and one on 501 give
        // the two entries 500 and 501; orders without a NIC are skipped.
        Cursor cursor = realizarQuery("SELECT DISTINCT " + DatabaseInstancesHelper.U_NIC + " FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES
                + " WHERE " + DatabaseInstancesHelper.U_NIC + " IS NOT NULL", null);
        while (cursor.moveToNext()) {
            nics.add(cursor.getString(0));
        }
        cursor.close();
        return nics;
    }

    // ------------------------------------------------------------------------------------------
    // Acta
    // ------------------------------------------------------------------------------------------

    /**
     * Seeds the pre-work questions again when the table is empty (the sync empties it).
     */
    public void llenarTablaCuestionarioCrearActa() {
        // COUNT(*) yields exactly one row, so the emptiness test always has a value; the seed only
        // runs on a count of 0, so repeated calls do not duplicate the questions.
        Cursor cursor = realizarQuery("SELECT COUNT(*) FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS, null);
        cursor.moveToFirst();
        boolean vacia = cursor.getInt(0) == 0;
        cursor.close();
        if (vacia) {
            // The seed statement from DBTablesHelper is run without bind arguments.
            ejecutarSQL(DBTablesHelper.LLENAR_TABLA_PRINCIPAL_PREGUNTAS, null);
        }
    }

    public ArrayList<PrincipalPreguntas> listarPreguntasSeguridad() {
        ArrayList<PrincipalPreguntas> preguntas = new ArrayList<>();
        // Ordered by id so the screen receives the questions in id order; opcion is read as text
        // here.
        Cursor cursor = realizarQuery("SELECT id, pregunta, opcion FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            PrincipalPreguntas pregunta = new PrincipalPreguntas();
            pregunta.setId(cursor.getInt(0));
            pregunta.setPregunta(cursor.getString(1));
            pregunta.setOpcion(cursor.getString(2));
            preguntas.add(pregunta);
        }
        cursor.close();
        return preguntas;
    }

    /**
     * Stores the answers to the 11 pre-work questions of the order, replacing earlier ones.
     */
    public void llenaEncuestaOrden(String orden, int p1, int p2, int p3, int p4, int p5, int p6, int p7,
                                  int p8, int p9, int p10, int p11, String observacion) {
        // Deleting the order's earlier survey first means saving the form twice leaves one row,
        // not two.
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_ENCUESTA, "ca_orden = ?", new String[]{orden});
        int[] respuestas = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11};
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.CA_ORDEN, orden);
        for (int i = 0; i < respuestas.length; i++) {
            // Answers go to columns pre1..pre11 by array index: p1 goes to pre1 and p11 to pre11,
            // so the parameter order must follow the question order.
            values.put("pre" + (i + 1), respuestas[i]);
        }
        values.put(DatabaseInstancesHelper.OBSERVACION, observacion);
        ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_ENCUESTA, values);
    }

    /**
     * The clientes row of the user (technician), with codcliente and codsupervisor.
     */
    public Cursor verClienteMovil(String usuario) {
        // The cursor is returned unmoved and open; the caller calls moveToFirst before reading and
        // closes it afterwards, as crearActa does.
        return realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_CLIENTES + " WHERE nif = ?", new String[]{usuario});
    }

    /**
     * Opens the acta of the order: the rows of principal, principal_2 and open_acta, replacing the
     * ones of an earlier attempt. The form carries the acta number, the technician's code in
     * cliente and the supervisor's in supervisor, and the meter in med_*. Dates are dd/MM/yyyy.
     */
    public void crearActa(FormVerOrdenMovil form, Context context, Location location) {
        String orden = form.getNorden();
        // One Date feeds both the dd/MM/yyyy and HH:mm strings, so the fecha and hora written to
        // the three tables describe the same instant.
        Date ahora = new Date();
        String fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(ahora);
        String hora = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(ahora);
        // The logged-in user is written as the recorder of the acta and as CC_TECNICO, and also
        // finds the technician's name in clientes.
        String usuario = ManagerLogin.getUsuarioLogueado(context);

        String lineaAccion = "";
        // The action line is the program of the order's type in tipo_os; an unknown or null type
        // leaves it "", and noNulo keeps a null type out of the bind array.
        Cursor cursor = realizarQuery("SELECT to_programa FROM " + DatabaseInstancesHelper.TABLE_TIPO_OS + " WHERE to_codigo = ? LIMIT 1",
                new String[]{noNulo(form.getTipoOs())});
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            lineaAccion = cursor.getString(0);
        }
        cursor.close();

        String nombreTecnico = null;
        // The technician's name comes from the clientes row whose nif is the logged-in user;
        // without such a row TECNICO is written as "".
        cursor = verClienteMovil(usuario);
        if (cursor.moveToFirst()) {
            nombreTecnico = texto(cursor, DatabaseInstancesHelper.NOMBRE);
        }
        cursor.close();

        // The form's cliente holds the technician's code by now, so the client's name is read again.
        FormVerOrdenMovil datosCliente = datosOrden(orden);

        // The supply's neighbourhood and transformation centre, and that centre's transformer.
        String barrio = "";
        String ct = "";
        String mt = "";
        // LOCALIDAD fills barrio and MATRICULA_SGD becomes ct; both stay "" when the supply is not
        // found by NIS_RAD or NIC.
        cursor = realizarQuery("SELECT LOCALIDAD, MATRICULA_SGD FROM " + DatabaseInstancesHelper.TABLE_OPEN_DATOSUM
                + " WHERE NIS_RAD = ? OR NIC = ? LIMIT 1", new String[]{noNulo(form.getNIS_RAD()), noNulo(form.getNic())});
        if (cursor.moveToFirst()) {
            barrio = noNulo(cursor.getString(0));
            ct = noNulo(cursor.getString(1));
        }
        cursor.close();
        // The transformer is looked up by the centre found above; mt stays "" when trafos has no
        // matching row.
        cursor = realizarQuery("SELECT matricula_trafo FROM " + DatabaseInstancesHelper.TABLE_TRAFOS
                + " WHERE matricula_ct = ? LIMIT 1", new String[]{ct});
        if (cursor.moveToFirst()) {
            mt = noNulo(cursor.getString(0));
        }
        cursor.close();

        // Earlier rows of this order in all three tables are removed first, so creating the acta
        // again replaces them instead of adding a second set.
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL, "ca_orden = ?", new String[]{orden});
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_2, "ca_orden = ?", new String[]{orden});
        ejecutarDelete(DatabaseInstancesHelper.TABLE_OPEN_ACTA, DatabaseInstancesHelper.U_ORDEN + " = ?", new String[]{orden});

        ContentValues principal = new ContentValues();
        // The acta number, technician code and supervisor code come from the form as the caller
        // filled it; nothing here checks them.
        principal.put(DatabaseInstancesHelper.CA_ACTA, form.getActa());
        principal.put(DatabaseInstancesHelper.CA_NIC, form.getNic());
        principal.put(DatabaseInstancesHelper.CA_ORDEN, orden);
        principal.put(DatabaseInstancesHelper.CA_COD_TEC, form.getCliente());
        principal.put(DatabaseInstancesHelper.CA_CODSUP, form.getSupervisor());
        principal.put(DatabaseInstancesHelper.CA_LINEAAC, lineaAccion);
        principal.put(DatabaseInstancesHelper.CA_USUGRABA, usuario);
        principal.put(DatabaseInstancesHelper.CA_F_EJECUCION, fecha);
        principal.put(DatabaseInstancesHelper.CA_TIPOACC, form.getTipoOs());
        // The observation starts empty; getObservacionPrincipal reads it back from this column
        // later.
        principal.put(DatabaseInstancesHelper.CA_OBSERVACION, "");
        principal.put(DatabaseInstancesHelper.LECTURA, form.getLECT());
        // The meter number, type and brand come from the form's med_* fields, not from the
        // open_aparatos data read by leerFormVerOrdenMovil.
        principal.put(DatabaseInstancesHelper.MED_NUM, form.getMed_num());
        principal.put(DatabaseInstancesHelper.MED_TIPO, form.getMed_tipo());
        principal.put(DatabaseInstancesHelper.MED_MARCA, form.getMed_marca());
        // Coordinates are stored as text, and only when a location was supplied; without one these
        // columns are not set by the insert.
        if (location != null) {
            principal.put(DatabaseInstancesHelper.LATITUD, String.valueOf(location.getLatitude()));
            principal.put(DatabaseInstancesHelper.LONGITUD, String.valueOf(location.getLongitude()));
        }
        ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL, principal);

        // Every column the acta's print reads gets text ("" where the app has none), since a null
        // there leaves the printed fields after it blank. Paso7 writes hora_final on closing.
        ContentValues principal2 = new ContentValues();
        principal2.put(DatabaseInstancesHelper.CA_ORDEN, orden);
        // datosCliente is null when the order is no longer in open_ordenes, and the client name is
        // then written as "".
        principal2.put(DatabaseInstancesHelper.CLIENTE, datosCliente != null ? noNulo(datosCliente.getCliente()) : "");
        principal2.put(DatabaseInstancesHelper.TARIFA, noNulo(form.getTarifa()));
        principal2.put(DatabaseInstancesHelper.CIUDAD, noNulo(form.getMunicipio()));
        principal2.put(DatabaseInstancesHelper.DIRECCION, noNulo(form.getDireccion()));
        principal2.put(DatabaseInstancesHelper.BARRIO, barrio);
        principal2.put(DatabaseInstancesHelper.HORA_INICIO, hora);
        principal2.put(DatabaseInstancesHelper.HORA_FINAL, "");
        principal2.put(DatabaseInstancesHelper.CARGA_KVA, noNulo(form.getPOT()));
        principal2.put(DatabaseInstancesHelper.USUARIO, "");
        principal2.put(DatabaseInstancesHelper.CC_USUARIO, "");
        principal2.put(DatabaseInstancesHelper.TECNICO, noNulo(nombreTecnico));
        principal2.put(DatabaseInstancesHelper.CC_TECNICO, usuario);
        principal2.put(DatabaseInstancesHelper.TESTIGO, "");
        principal2.put(DatabaseInstancesHelper.CC_TESTIGO, "");
        principal2.put(DatabaseInstancesHelper.CT, ct);
        principal2.put(DatabaseInstancesHelper.MT, mt);
        ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_2, principal2);

        ContentValues acta = new ContentValues();
        acta.put(DatabaseInstancesHelper.U_FECHA, fecha);
        acta.put(DatabaseInstancesHelper.U_HORA, hora);
        acta.put(DatabaseInstancesHelper.U_ACTA, form.getActa());
        acta.put(DatabaseInstancesHelper.U_ORDEN, orden);
        // open_acta records under U_TECNICO the same code from form.getCliente() that went to
        // CA_COD_TEC above.
        acta.put(DatabaseInstancesHelper.U_TECNICO, form.getCliente());
        ejecutarInsert(DatabaseInstancesHelper.TABLE_OPEN_ACTA, acta);
    }

    /**
     * Result row of the order in openr_resulord, with the form's F_ESTM_REST and the current time
     * as HORA_CITA, replacing an earlier one.
     */
    public void llenarResolurod(FormVerOrdenMovil form) {
        // Delete then insert keeps a single openr_resulord row per order when the form is saved
        // more than once.
        ejecutarDelete(DatabaseInstancesHelper.TABLE_OPENR_RESULORD, "NUM_OS = ?", new String[]{form.getNorden()});
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.U_NUM_LOTE, form.getNumLote());
        values.put("NUM_OS", form.getNorden());
        values.put("NIS_RAD", form.getNIS_RAD());
        values.put(DatabaseInstancesHelper.U_NIC, form.getNic());
        values.put("F_ESTM_REST", form.getF_ESTM_REST());
        // HORA_CITA is the time of this call in HH:mm, not a value carried by the form.
        values.put("HORA_CITA", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        values.put("COD_EMP_ASIG", form.getCOD_EMP_ASIG());
        if (ejecutarInsert(DatabaseInstancesHelper.TABLE_OPENR_RESULORD, values) == -1) {
            Timber.e("No se pudo guardar openr_resulord de la orden %s", form.getNorden());
        }
    }

    /**
     * The acta (principal row) of the order for that order type, or null when none was created.
     */
    public Principal verActaOrden(String orden, String tipoOs) {
        Principal principal = null;
        // Both the order and the action type must match, and the newest row by id is taken;
        // CA_COD_TEC and LECTURA are read as integers.
        Cursor cursor = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL
                + " WHERE ca_orden = ? AND ca_tipoacc = ? ORDER BY id DESC LIMIT 1", new String[]{orden, tipoOs});
        if (cursor.moveToFirst()) {
            principal = new Principal();
            principal.setCa_cod_tec(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CA_COD_TEC)));
            principal.setCa_f_ejecucion(texto(cursor, DatabaseInstancesHelper.CA_F_EJECUCION));
            principal.setCa_tipoacc(texto(cursor, DatabaseInstancesHelper.CA_TIPOACC));
            principal.setCa_lineaac(texto(cursor, DatabaseInstancesHelper.CA_LINEAAC));
            principal.setLectura(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.LECTURA)));
            principal.setCenso(texto(cursor, DatabaseInstancesHelper.CENSO));
            principal.setMed_num(texto(cursor, DatabaseInstancesHelper.MED_NUM));
        }
        cursor.close();
        return principal;
    }

    /**
     * The principal_2 row of the order, column by column (empty when there is none).
     */
    public Principal2 verPrincipal2(String orden) {
        Principal2 principal2 = new Principal2();
        Cursor cursor = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_2
                + " WHERE ca_orden = ? ORDER BY id DESC LIMIT 1", new String[]{orden});
        if (cursor.moveToFirst()) {
            // Every column of the row is handed to Principal2.set by name, as text, in column
            // order.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                principal2.set(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        return principal2;
    }

    /**
     * The meter data of the order (principal_3); a new object with only the order set when the
     * order has no row yet.
     */
    public Principal3 consultarPrincipal3(String orden) {
        Principal3 p3 = new Principal3();
        // ca_orden is set before the lookup, so even the object returned for an order without a
        // row carries the order.
        p3.setCaOrden(orden);
        Cursor c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_3 + " WHERE ca_orden = ? LIMIT 1", new String[]{orden});
        if (c.moveToFirst()) {
            p3.setTipoRev(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.TIPO_REV)));
            p3.setNumFases(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.NUM_FASES)));
            p3.setTecnologia(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.TECNOLOGIA)));
            p3.setPropiedad(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.PROPIEDAD)));
            p3.setCertCalibracion(texto(c, DatabaseInstancesHelper.CERT_CALIBRACION));
            p3.setLaboratorio(texto(c, DatabaseInstancesHelper.LABORATORIO));
            p3.setProtocolo(texto(c, DatabaseInstancesHelper.PROTOCOLO));
            p3.setResolAcreditacion(texto(c, DatabaseInstancesHelper.RESOL_ACREDITACION));
            p3.setKdkh(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.KDKH)));
            p3.setValorKdkh(texto(c, DatabaseInstancesHelper.VALOR_KDKH));
            p3.setcMax(texto(c, DatabaseInstancesHelper.C_MAX));
            p3.setcMin(texto(c, DatabaseInstancesHelper.C_MIN));
            p3.setRetiroMedidor(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.RETIRO_MEDIDOR)));
            p3.setDestMedidor(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.DEST_MEDIDOR)));
            p3.setTipoPago(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.TIPO_PAGO)));
            p3.setNumCuotas(texto(c, DatabaseInstancesHelper.NUM_CUOTAS));
            p3.setDecimales(texto(c, DatabaseInstancesHelper.DECIMALES));
            p3.setVoltajeNominal(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.VOLTAJE_NOMINAL)));
        }
        c.close();
        return p3;
    }

    /**
     * Writes the meter data over the order's principal_3 row, creating it when missing.
     */
    public void actualizarPrincipal3(Principal3 p3, String orden) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.TIPO_REV, p3.getTipoRev());
        values.put(DatabaseInstancesHelper.NUM_FASES, p3.getNumFases());
        values.put(DatabaseInstancesHelper.TECNOLOGIA, p3.getTecnologia());
        values.put(DatabaseInstancesHelper.PROPIEDAD, p3.getPropiedad());
        values.put(DatabaseInstancesHelper.CERT_CALIBRACION, p3.getCertCalibracion());
        values.put(DatabaseInstancesHelper.LABORATORIO, p3.getLaboratorio());
        values.put(DatabaseInstancesHelper.PROTOCOLO, p3.getProtocolo());
        values.put(DatabaseInstancesHelper.RESOL_ACREDITACION, p3.getResolAcreditacion());
        values.put(DatabaseInstancesHelper.KDKH, p3.getKdkh());
        values.put(DatabaseInstancesHelper.VALOR_KDKH, p3.getValorKdkh());
        values.put(DatabaseInstancesHelper.C_MAX, p3.getcMax());
        values.put(DatabaseInstancesHelper.C_MIN, p3.getcMin());
        values.put(DatabaseInstancesHelper.RETIRO_MEDIDOR, p3.getRetiroMedidor());
        values.put(DatabaseInstancesHelper.DEST_MEDIDOR, p3.getDestMedidor());
        values.put(DatabaseInstancesHelper.TIPO_PAGO, p3.getTipoPago());
        values.put(DatabaseInstancesHelper.NUM_CUOTAS, p3.getNumCuotas());
        values.put(DatabaseInstancesHelper.DECIMALES, p3.getDecimales());
        values.put(DatabaseInstancesHelper.VOLTAJE_NOMINAL, p3.getVoltajeNominal());
        // Update first; when it touches 0 rows the order has no principal_3 row yet, so ca_orden
        // is added and the values are inserted. A later save then finds that row and only updates
        // it.
        if (realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_3, values, "ca_orden = ?", new String[]{orden}) == 0) {
            // ca_orden is only needed for the insert, since the update already selects the row by
            // it.
            values.put(DatabaseInstancesHelper.CA_ORDEN, orden);
            ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_3, values);
        }
    }

    /**
     * Observation gathered so far in the acta, "" when there is none.
     */
    public String getObservacionPrincipal(String acta, String orden) {
        String observacion = "";
        // Acta and order must both match the same row; a NULL observation is returned as "".
        Cursor cursor = realizarQuery("SELECT ca_observacion FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL
                + " WHERE ca_acta = ? AND ca_orden = ? LIMIT 1", new String[]{acta, orden});
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            observacion = cursor.getString(0);
        }
        cursor.close();
        return observacion;
    }

    // ------------------------------------------------------------------------------------------
    // Flows
    // ------------------------------------------------------------------------------------------

    /**
     * The new flow (TIP_FLUJO) an order of this type follows: the one open_osflujo assigns to an
     * action already recorded for the order in openr_pasos, else the first flow of the type; ""
     * when the type has none.
     */
    public String tipoFlujoMovil(String orden, String tipo) {
        String tipoFlujo = "";
        // E.g. type T with flow F1 for action A and F2 for action B: if openr_pasos holds B for
        // the order, F2 is returned; with no recorded action of T's flows, any row of T is taken
        // by the fallback below.
        Cursor cursor = realizarQuery("SELECT TIP_FLUJO FROM " + DatabaseInstancesHelper.TABLE_OPEN_OSFLUJO
                + " WHERE TIP_OS = ? AND CO_ACCEJE IN (SELECT COD_AV FROM " + DatabaseInstancesHelper.TABLE_OPENR_PASOS
                + " WHERE NUM_OS = ?) LIMIT 1", new String[]{tipo, orden});
        // The first cursor is closed before being replaced, so only the current cursor is left to
        // close at the end.
        if (!cursor.moveToFirst()) {
            cursor.close();
            cursor = realizarQuery("SELECT TIP_FLUJO FROM " + DatabaseInstancesHelper.TABLE_OPEN_OSFLUJO
                    + " WHERE TIP_OS = ? LIMIT 1", new String[]{tipo});
        }
        // moveToFirst is called again on whichever cursor is current; for the fallback this is its
        // first positioning, for the first query it stays on row 0.
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            tipoFlujo = cursor.getString(0);
        }
        cursor.close();
        return tipoFlujo;
    }

    public int contarNumPasosFlujo(String lote, String tipoFlujo) {
        // COUNT(*) always gives one row, so a flow without steps in that lot yields 0.
        Cursor cursor = realizarQuery("SELECT COUNT(*) FROM " + DatabaseInstancesHelper.TABLE_OPEN_PASOSFLUJO
                + " WHERE " + DatabaseInstancesHelper.U_NUM_LOTE + " = ? AND TIP_FLUJO = ?", new String[]{lote, tipoFlujo});
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    /**
     * Actions (open_osaccion) of step 2 for the order type in the lot.
     */
    public ArrayList<OpenOsaccionFlujo> listarAvPaso2(String tipo, String lote) {
        ArrayList<OpenOsaccionFlujo> acciones = new ArrayList<>();
        // Only step 2 actions of open_osaccion are listed; the select order CO_ACCEJE, DESC_COD is
        // the one leerOsaccion reads by position.
        Cursor cursor = realizarQuery("SELECT CO_ACCEJE, DESC_COD FROM " + DatabaseInstancesHelper.TABLE_OPEN_OSACCION
                + " WHERE TIP_OS = ? AND " + DatabaseInstancesHelper.U_NUM_LOTE + " = ? AND NUM_PASO = 2", new String[]{tipo, lote});
        while (cursor.moveToNext()) {
            acciones.add(leerOsaccion(cursor));
        }
        cursor.close();
        return acciones;
    }

    public int contarAvPaso2(String tipo, String lote) {
        // Same filter as listarAvPaso2, counted in SQL instead of building the list.
        Cursor cursor = realizarQuery("SELECT COUNT(*) FROM " + DatabaseInstancesHelper.TABLE_OPEN_OSACCION
                + " WHERE TIP_OS = ? AND " + DatabaseInstancesHelper.U_NUM_LOTE + " = ? AND NUM_PASO = 2", new String[]{tipo, lote});
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        return total;
    }

    /**
     * Step npaso (1-based) of the flow, or null when the flow has no such step.
     */
    public OpenPasosFlujo verPasoOrdenNuevoFlujo(String lote, String tipoFlujo, int npaso) {
        OpenPasosFlujo paso = null;
        // npaso is bound as its decimal text, since rawQuery only takes string arguments; only the
        // step's description is read.
        Cursor cursor = realizarQuery("SELECT " + DatabaseInstancesHelper.U_DESCRIPCION + " FROM " + DatabaseInstancesHelper.TABLE_OPEN_PASOSFLUJO
                        + " WHERE " + DatabaseInstancesHelper.U_NUM_LOTE + " = ? AND TIP_FLUJO = ? AND NUM_PASO = ? LIMIT 1",
                new String[]{lote, tipoFlujo, String.valueOf(npaso)});
        if (cursor.moveToFirst()) {
            paso = new OpenPasosFlujo();
            paso.setDESCRIPCION(cursor.getString(0));
        }
        cursor.close();
        return paso;
    }

    /**
     * Actions of open_osaccionflujo matching the where clause, in stored order.
     */
    public ArrayList<OpenOsaccionFlujo> consultarOpenOsaccionsFlujo(String where, String[] args) {
        ArrayList<OpenOsaccionFlujo> acciones = new ArrayList<>();
        // SQLiteDatabase.query lets the caller pass only the where clause; a null where returns
        // every row of open_osaccionflujo.
        Cursor cursor = dbHelper.getReadableDatabase().query(DatabaseInstancesHelper.TABLE_OPEN_OSACCIONFLUJO,
                new String[]{"CO_ACCEJE", "DESC_COD"}, where, args, null, null, null);
        while (cursor.moveToNext()) {
            acciones.add(leerOsaccion(cursor));
        }
        cursor.close();
        return acciones;
    }

    /**
     * Columns are read by position, so every query using it must select CO_ACCEJE first and
     * DESC_COD second.
     */
    private OpenOsaccionFlujo leerOsaccion(Cursor cursor) {
        OpenOsaccionFlujo accion = new OpenOsaccionFlujo();
        accion.setCO_ACCEJE(cursor.getString(0));
        accion.setDESC_COD(cursor.getString(1));
        return accion;
    }

    /**
     * Text of a type code of open_tipos (meter type, phases...), or null when unknown.
     */
    public String getDescripcionOpenTipos(String tipo) {
        String descripcion = null;
        // A stored NULL description comes back as null too, the same as an unknown code.
        Cursor cursor = realizarQuery("SELECT DESC_TIPO FROM " + DatabaseInstancesHelper.TABLE_OPEN_TIPOS
                + " WHERE " + DatabaseInstancesHelper.U_TIPO + " = ? LIMIT 1", new String[]{tipo});
        if (cursor.moveToFirst()) {
            descripcion = cursor.getString(0);
        }
        cursor.close();
        return descripcion;
    }

    // ------------------------------------------------------------------------------------------
    // Irregularities and order requests
    // ------------------------------------------------------------------------------------------

    /**
     * @return the irregularity type with that id, or null
     */
    public TipoIrregularidad consultarUnTipoIrregularidad(int id) {
        TipoIrregularidad tipoIrregularidad = null;
        // The int id is bound as its decimal text.
        Cursor cursor = realizarQuery("SELECT id, cod_irreg, descripcion FROM " + DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO
                + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            tipoIrregularidad = leerTipoIrregularidad(cursor);
        }
        cursor.close();
        return tipoIrregularidad;
    }

    /**
     * All irregularity types (irregularidades_tipo), by description.
     */
    public ArrayList<TipoIrregularidad> consultarTiposIrregularidad() {
        ArrayList<TipoIrregularidad> tipos = new ArrayList<>();
        // Sorted by description so a list of types appears alphabetically; observation is not
        // selected and stays unset on these objects.
        Cursor cursor = realizarQuery("SELECT id, cod_irreg, descripcion FROM " + DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO
                + " ORDER BY descripcion", null);
        while (cursor.moveToNext()) {
            tipos.add(leerTipoIrregularidad(cursor));
        }
        cursor.close();
        return tipos;
    }

    /**
     * Irregularity types recorded for the order (principal_irregularidades), with their observations.
     */
    public ArrayList<TipoIrregularidad> consultarTipoIrregularidadesDeUnaOrden(String numOrden) {
        // principal_irregularidades keeps the type id in codigo_irreg; the inner JOIN drops any
        // recorded id that has no row in irregularidades_tipo.
        return listarTipoIrregularidades("SELECT t.id, t.cod_irreg, t.descripcion, p.observacion FROM "
                + DatabaseInstancesHelper.TABLE_PRINCIPAL_IRREGULARIDADES + " p JOIN " + DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO
                + " t ON t.id = p.codigo_irreg WHERE p.numorden = ?", numOrden);
    }

    /**
     * Irregularity types of a stored order request, with their observations.
     */
    public ArrayList<TipoIrregularidad> consultarTipoIrregularidadesDePeticion(int idPeticion) {
        // Same shape as the order query, but over the request table and keyed by id_peticion.
        return listarTipoIrregularidades("SELECT t.id, t.cod_irreg, t.descripcion, p.observacion FROM "
                + DatabaseInstancesHelper.TABLE_PETICIONES_ORDEN_IRREGULARIDAD + " p JOIN " + DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO
                + " t ON t.id = p.id_tipo_irregularidad WHERE p.id_peticion = ?", String.valueOf(idPeticion));
    }

    /**
     * Both callers select id, cod_irreg, descripcion and observacion in that order:
     * leerTipoIrregularidad reads the first three by position and the observation is taken here
     * from index 3.
     */
    private ArrayList<TipoIrregularidad> listarTipoIrregularidades(String sql, String arg) {
        ArrayList<TipoIrregularidad> tipos = new ArrayList<>();
        Cursor cursor = realizarQuery(sql, new String[]{arg});
        while (cursor.moveToNext()) {
            TipoIrregularidad tipoIrregularidad = leerTipoIrregularidad(cursor);
            tipoIrregularidad.setObservacion(cursor.getString(3));
            tipos.add(tipoIrregularidad);
        }
        cursor.close();
        return tipos;
    }

    /**
     * Reads positions 0, 1 and 2; cod_irreg goes to idIrregularidad, while id is the table key
     * that TipoIrregularidadesAdapter compares in its duplicate check.
     */
    private TipoIrregularidad leerTipoIrregularidad(Cursor cursor) {
        TipoIrregularidad tipoIrregularidad = new TipoIrregularidad();
        tipoIrregularidad.setId(cursor.getInt(0));
        tipoIrregularidad.setIdIrregularidad(cursor.getInt(1));
        tipoIrregularidad.setDescripcion(cursor.getString(2));
        return tipoIrregularidad;
    }

    /**
     * Stores an order request and its irregularity types. The types arrive as ids (from the server
     * and from the request screen's service), or as TipoIrregularidad objects (with observation).
     *
     * @return local id of the request, -1 on failure
     */
    public long insertarPeticionOrden(PeticionOrden peticionOrden) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.ID_SERVER, peticionOrden.getIdServer());
        values.put(DatabaseInstancesHelper.ORDEN, peticionOrden.getOrden());
        values.put(DatabaseInstancesHelper.NUMERO_MEDIDOR_MARCA, peticionOrden.getNumMedidorMarca());
        values.put(DatabaseInstancesHelper.NIC, peticionOrden.getNic());
        values.put(DatabaseInstancesHelper.NIC_REFERENCIA, peticionOrden.getNicReferencia());
        values.put(DatabaseInstancesHelper.DIRECCION, peticionOrden.getDireccion());
        values.put(DatabaseInstancesHelper.DIRECCION_REFERENCIA, peticionOrden.getDireccionReferencia());
        values.put(DatabaseInstancesHelper.FECHA, peticionOrden.getFecha());
        values.put(DatabaseInstancesHelper.HORA, peticionOrden.getHora());
        // The position is optional; latitude and longitude are written as text only when the
        // request has one, and consultarUnaPeticionesDeOrden restores it only when both are
        // non-null.
        if (peticionOrden.getPosicion() != null) {
            values.put(DatabaseInstancesHelper.LATITUD, String.valueOf(peticionOrden.getPosicion().getLatitud()));
            values.put(DatabaseInstancesHelper.LONGITUD, String.valueOf(peticionOrden.getPosicion().getLongitud()));
        }
        values.put(DatabaseInstancesHelper.ESTADO, peticionOrden.getEstado());
        values.put(DatabaseInstancesHelper.OBSERVACION_DE_ANALISTA, peticionOrden.getObservacionDeAnalista());
        long id = ejecutarInsert(DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES, values);

        // Irregularity rows are written only after the request row exists, since each needs the
        // new local id as id_peticion; a failed request insert (-1) writes none of them.
        if (id != -1 && peticionOrden.getTipoIrregularidades() != null) {
            for (Object tipo : peticionOrden.getTipoIrregularidades()) {
                ContentValues irregularidad = new ContentValues();
                irregularidad.put(DatabaseInstancesHelper.ID_PETICION, id);
                // Typed objects supply their id and observation; any other object is stored
                // through String.valueOf, so an Integer 7 and a String "7" both become "7" with no
                // observation.
                if (tipo instanceof TipoIrregularidad) {
                    irregularidad.put(DatabaseInstancesHelper.ID_TIPO_IRREGULARIDAD, String.valueOf(((TipoIrregularidad) tipo).getId()));
                    irregularidad.put(DatabaseInstancesHelper.OBSERVACION, ((TipoIrregularidad) tipo).getObservacion());
                } else {
                    irregularidad.put(DatabaseInstancesHelper.ID_TIPO_IRREGULARIDAD, String.valueOf(tipo));
                }
                ejecutarInsert(DatabaseInstancesHelper.TABLE_PETICIONES_ORDEN_IRREGULARIDAD, irregularidad);
            }
        }
        return id;
    }

    /**
     * The first stored request matching the where clause (e.g. "id = ?"), or null.
     */
    public Irregularidad consultarUnaIrregularidad(String where, String[] args) {
        // When no row matches, the object Irregularidad(0, "", 0) built here is returned, so the
        // caller gets id 0 rather than null.
        Irregularidad irregularidad = new Irregularidad(0, "", 0);
        Cursor c = dbHelper.getReadableDatabase().query(DatabaseInstancesHelper.TABLE_IRREGULARIDADES,
                null, where, args, null, null, null, "1");
        if (c.moveToFirst()) {
            irregularidad = new Irregularidad(c.getInt(c.getColumnIndexOrThrow("id")),
                    texto(c, "irregularidad"), c.getInt(c.getColumnIndexOrThrow("mostrar_form")));
        }
        c.close();
        return irregularidad;
    }

    public PeticionOrden consultarUnaPeticionesDeOrden(String where, String[] args) {
        PeticionOrden peticionOrden = null;
        // Returns null when nothing matches, and only the first matching row is read.
        Cursor c = dbHelper.getReadableDatabase().query(DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES,
                null, where, args, null, null, null, "1");
        if (c.moveToFirst()) {
            peticionOrden = new PeticionOrden();
            peticionOrden.setIdServer(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.ID_SERVER)));
            peticionOrden.setOrden(texto(c, DatabaseInstancesHelper.ORDEN));
            peticionOrden.setNumMedidorMarca(texto(c, DatabaseInstancesHelper.NUMERO_MEDIDOR_MARCA));
            peticionOrden.setNic(texto(c, DatabaseInstancesHelper.NIC));
            peticionOrden.setNicReferencia(texto(c, DatabaseInstancesHelper.NIC_REFERENCIA));
            peticionOrden.setDireccion(texto(c, DatabaseInstancesHelper.DIRECCION));
            peticionOrden.setDireccionReferencia(texto(c, DatabaseInstancesHelper.DIRECCION_REFERENCIA));
            peticionOrden.setFecha(texto(c, DatabaseInstancesHelper.FECHA));
            peticionOrden.setHora(texto(c, DatabaseInstancesHelper.HORA));
            // The position is rebuilt only when both coordinates are non-NULL, so a request saved
            // without a position comes back without one.
            if (!c.isNull(c.getColumnIndexOrThrow(DatabaseInstancesHelper.LATITUD))
                    && !c.isNull(c.getColumnIndexOrThrow(DatabaseInstancesHelper.LONGITUD))) {
                peticionOrden.setPosicion(new Posicion(c.getDouble(c.getColumnIndexOrThrow(DatabaseInstancesHelper.LATITUD)),
                        c.getDouble(c.getColumnIndexOrThrow(DatabaseInstancesHelper.LONGITUD))));
            }
            peticionOrden.setEstado(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.ESTADO)));
            peticionOrden.setObservacionDeAnalista(texto(c, DatabaseInstancesHelper.OBSERVACION_DE_ANALISTA));
        }
        c.close();
        return peticionOrden;
    }

    // ------------------------------------------------------------------------------------------
    // Main screen lists
    // ------------------------------------------------------------------------------------------

    /**
     * Orders of the user in the given states (ESTADO2): id NUM_OS, text the number with its state,
     * type of order and address.
     */
    public ArrayList<TextWithID> listarOrdenesPorEstado(String usuario, int... estados) {
        // args[0] is the user, and one ? is added per state: states (1, 2) produce "?, ?" with
        // args usuario, "1", "2", so the states are bound values rather than text inside the SQL.
        String[] args = new String[estados.length + 1];
        StringBuilder marcas = new StringBuilder();
        args[0] = usuario;
        for (int i = 0; i < estados.length; i++) {
            marcas.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(estados[i]);
        }
        ArrayList<TextWithID> ordenes = new ArrayList<>();
        Cursor cursor = realizarQuery("SELECT NUM_OS, ESTADO2, DESC_TIPO_ORDEN, " + DatabaseInstancesHelper.U_DIRECCION + " FROM "
                + DatabaseInstancesHelper.TABLE_OPEN_ORDENES + " WHERE " + DatabaseInstancesHelper.U_USUARIO + " = ? AND ESTADO2 IN ("
                + marcas + ") ORDER BY ESTADO2, NUM_OS", args);
        while (cursor.moveToNext()) {
            // id is NUM_OS; the text has three lines, e.g. "1001 - Sin ejecutar", then the
            // order-type description, then the address, with missing parts shown as empty lines.
            ordenes.add(new TextWithID(cursor.getString(0), cursor.getString(0) + " - " + nombreEstadoOrden(cursor.getInt(1))
                    + "\n" + noNulo(cursor.getString(2)) + "\n" + noNulo(cursor.getString(3))));
        }
        cursor.close();
        return ordenes;
    }

    /**
     * States 10 and 11 share the label "Reprogramada"; any value not listed, such as 7, shows as
     * "Estado 7".
     */
    private static String nombreEstadoOrden(int estado) {
        switch (estado) {
            case 1: return "Sin ejecutar";
            case 2: return "En ejecución";
            case 3: return "Ejecutada";
            case 4: return "Comprometida";
            case 5: return "Enviada";
            case 6: return "Desasignada";
            case 10:
            case 11: return "Reprogramada";
            default: return "Estado " + estado;
        }
    }

    /**
     * The stored order requests, newest first: id the local id, text the NIC, address and state.
     */
    public ArrayList<TextWithID> listarPeticionesDeOrden() {
        ArrayList<TextWithID> peticiones = new ArrayList<>();
        Cursor cursor = realizarQuery("SELECT id, " + DatabaseInstancesHelper.NIC + ", " + DatabaseInstancesHelper.DIRECCION + ", "
                + DatabaseInstancesHelper.FECHA + ", " + DatabaseInstancesHelper.ESTADO + " FROM "
                + DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES + " ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            // id is the local id; the first line is "NIC " plus the NIC and the date, the second
            // the address, the third the state text from PeticionOrden.pasarEstadoToTexto.
            peticiones.add(new TextWithID(cursor.getString(0), "NIC " + noNulo(cursor.getString(1)) + " - " + noNulo(cursor.getString(3))
                    + "\n" + noNulo(cursor.getString(2)) + "\n" + PeticionOrden.pasarEstadoToTexto(cursor.getInt(4))));
        }
        cursor.close();
        return peticiones;
    }

    // ------------------------------------------------------------------------------------------
    // Daily safety questionnaire
    // ------------------------------------------------------------------------------------------

    public ArrayList<PrincipalPreguntasSeguridad> getPreguntasSeguridad() {
        ArrayList<PrincipalPreguntasSeguridad> preguntas = new ArrayList<>();
        // opcion is read as an int here, unlike listarPreguntasSeguridad, which reads it as text
        // from the other questions table.
        Cursor cursor = realizarQuery("SELECT id, pregunta, opcion FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            PrincipalPreguntasSeguridad pregunta = new PrincipalPreguntasSeguridad();
            pregunta.setId(cursor.getInt(0));
            pregunta.setPregunta(cursor.getString(1));
            pregunta.setOpcion(cursor.getInt(2));
            preguntas.add(pregunta);
        }
        cursor.close();
        return preguntas;
    }

    public void borrarPreguntasCuestionario() {
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD);
    }

    /**
     * Deletes the stored answers of every user and every date, not only today's.
     */
    public void borrarRespuestasAnterioresCuestionario() {
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD);
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long insertarModelo(PrincipalPreguntasSeguridad pregunta) {
        ContentValues values = new ContentValues();
        // The question keeps the id it brings rather than one assigned by SQLite.
        values.put(DatabaseInstancesHelper.ID, pregunta.getId());
        values.put(DatabaseInstancesHelper.PREGUNTA, pregunta.getPregunta());
        values.put(DatabaseInstancesHelper.OPCION, pregunta.getOpcion());
        return ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD, values);
    }

    /**
     * The local id is assigned by SQLite.
     *
     * @return id of the new row, -1 on failure
     */
    public long insertarModelo(PrincipalRespuestasSeguridad respuestas) {
        // The p1..p20, estado and observacion values are shared with
        // actualizarRespuestasSeguridad; only the insert adds usuario and fecha.
        ContentValues values = valoresRespuestas(respuestas);
        values.put(DatabaseInstancesHelper.USUARIO, respuestas.getUsuario());
        values.put(DatabaseInstancesHelper.FECHA, respuestas.getFecha());
        return ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD, values);
    }

    /**
     * Rewrites the answers the user gave on the date of the object (yyyy-MM-dd).
     */
    public void actualizarRespuestasSeguridad(PrincipalRespuestasSeguridad respuestas) {
        // Only the first 10 characters of the stored fecha are compared, so a stored date followed
        // by a time still matches a yyyy-MM-dd value; usuario and fecha themselves are not
        // rewritten.
        realizarUpdate(DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD, valoresRespuestas(respuestas),
                "usuario = ? AND substr(fecha, 1, 10) = ?", new String[]{respuestas.getUsuario(), respuestas.getFecha()});
    }

    private ContentValues valoresRespuestas(PrincipalRespuestasSeguridad r) {
        // Answers are placed in columns p1..p20 by index: r.getP1() goes to p1 and r.getP20() to
        // p20.
        int[] respuestas = {r.getP1(), r.getP2(), r.getP3(), r.getP4(), r.getP5(), r.getP6(), r.getP7(), r.getP8(), r.getP9(), r.getP10(),
                r.getP11(), r.getP12(), r.getP13(), r.getP14(), r.getP15(), r.getP16(), r.getP17(), r.getP18(), r.getP19(), r.getP20()};
        ContentValues values = new ContentValues();
        for (int i = 0; i < respuestas.length; i++) {
            values.put("p" + (i + 1), respuestas[i]);
        }
        values.put(DatabaseInstancesHelper.ESTADO, r.getEstado());
        values.put(DatabaseInstancesHelper.OBSERVACION, r.getObservacion());
        return values;
    }

    /**
     * State of today's questionnaire of the user: 1 rejected, 2 accepted, -1 not answered today.
     */
    public int getEstadoCuestionarioInicial(String usuario) {
        int estado = -1;
        // The cursor arrives already on its first row, so estado can be read right after the count
        // check; a count of 0 leaves -1.
        Cursor cursor = getRespuestasCuestionarioInicial(usuario);
        if (cursor.getCount() > 0) {
            estado = cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ESTADO));
        }
        cursor.close();
        return estado;
    }

    /**
     * Today's answers of the user (columns p1..p20), already on its first row.
     */
    public Cursor getRespuestasCuestionarioInicial(String usuario) {
        // Today is formatted as yyyy-MM-dd to compare with the first 10 characters of fecha; when
        // the day has several rows, the newest by id wins. The caller closes the cursor.
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Cursor cursor = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD
                + " WHERE usuario = ? AND substr(fecha, 1, 10) = ? ORDER BY id DESC LIMIT 1", new String[]{usuario, hoy});
        cursor.moveToFirst();
        return cursor;
    }

    // ------------------------------------------------------------------------------------------
    // Meter tests
    // ------------------------------------------------------------------------------------------

    /**
     * @return the mechanical test values of the order, or null when none were saved
     */
    public PrincipalPruebasMec consultarPrincipalPruebasMec(String orden) {
        PrincipalPruebasMec pruebasMec = null;
        // Only one row is read; insertarPruebasMec does not remove earlier rows itself,
        // limpiarPruebasMec does.
        Cursor c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC + " WHERE ca_orden = ? LIMIT 1", new String[]{orden});
        if (c.moveToFirst()) {
            pruebasMec = new PrincipalPruebasMec();
            pruebasMec.setCn(texto(c, DatabaseInstancesHelper.CN));
            pruebasMec.setCfn(texto(c, DatabaseInstancesHelper.CFN));
            pruebasMec.setVnt(texto(c, DatabaseInstancesHelper.VNT));
            pruebasMec.setVrs(texto(c, DatabaseInstancesHelper.VRS));
            pruebasMec.setVst(texto(c, DatabaseInstancesHelper.VST));
            pruebasMec.setVrt(texto(c, DatabaseInstancesHelper.VRT));
        }
        c.close();
        return pruebasMec;
    }

    public void limpiarPruebasMec(String orden) {
        // Removes every mechanical test row of the order.
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC, "ca_orden = ?", new String[]{orden});
    }

    public void insertarPruebasMec(PrincipalPruebasMec pruebasMec, String orden) {
        // Inserts a new row each call; the six values are stored as the object holds them.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.CA_ORDEN, orden);
        values.put(DatabaseInstancesHelper.CN, pruebasMec.getCn());
        values.put(DatabaseInstancesHelper.CFN, pruebasMec.getCfn());
        values.put(DatabaseInstancesHelper.VNT, pruebasMec.getVnt());
        values.put(DatabaseInstancesHelper.VRS, pruebasMec.getVrs());
        values.put(DatabaseInstancesHelper.VST, pruebasMec.getVst());
        values.put(DatabaseInstancesHelper.VRT, pruebasMec.getVrt());
        ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC, values);
    }

    /**
     * Load tests (ids 1, 2, 3) saved for the order; empty when none were saved.
     */
    public ArrayList<PruebasRST> consultarPruebasCargas(String orden) {
        return consultarPruebas(orden, 1, 2, 3);
    }

    /**
     * High-load tests (ids 4, 6, 11, 26).
     */
    public ArrayList<PruebasRST> consultarPruebasPorAlta(String orden) {
        return consultarPruebas(orden, 4, 6, 11, 26);
    }

    /**
     * Low-load tests (ids 13, 14, 28).
     */
    public ArrayList<PruebasRST> consultarPruebasBaja(String orden) {
        return consultarPruebas(orden, 13, 14, 28);
    }

    /**
     * Dosage tests (ids 19, 20, 21, 22, 24).
     */
    public ArrayList<PruebasRST> consultarPruebasDosificacion(String orden) {
        return consultarPruebas(orden, 19, 20, 21, 22, 24);
    }

    /**
     * Rows of principal_pruebas of the order with those ids, by id. Each row gets the phase fields
     * and R length the tests screen gives that id: ids 11, 19, 20, 21, 22 and 24 use only R, and
     * 21 and 22 take 9 characters.
     */
    private ArrayList<PruebasRST> consultarPruebas(String orden, int... ids) {
        // One placeholder per id, with args[0] the order: ids (1, 2, 3) give "?, ?, ?" and args
        // orden, "1", "2", "3".
        StringBuilder marcadores = new StringBuilder();
        String[] args = new String[ids.length + 1];
        args[0] = orden;
        for (int i = 0; i < ids.length; i++) {
            marcadores.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        ArrayList<PruebasRST> pruebas = new ArrayList<>();
        Cursor c = realizarQuery("SELECT id_prueba, r, s, t FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS
                + " WHERE ca_orden = ? AND id_prueba IN (" + marcadores + ") ORDER BY id_prueba", args);
        while (c.moveToNext()) {
            int id = c.getInt(0);
            // The single-phase flag and the 9-character R limit are rebuilt from the id, because
            // the query brings back only the id and the R, S and T values.
            boolean soloR = id == 11 || id == 19 || id == 20 || id == 21 || id == 22 || id == 24;
            PruebasRST prueba = soloR ? new PruebasRST(id, true, false, false) : new PruebasRST(id);
            if (id == 21 || id == 22) {
                prueba.setMaxLengthR(9);
            }
            // All three values are copied even for single-phase ids, so a stored S or T still
            // reaches the object.
            prueba.setValorEdtR(c.getString(1));
            prueba.setValorEdtS(c.getString(2));
            prueba.setValorEdtT(c.getString(3));
            pruebas.add(prueba);
        }
        c.close();
        return pruebas;
    }

    public void limpiarPruebas(String orden) {
        // Removes every test row of the order, whatever its id.
        ejecutarDelete(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS, "ca_orden = ?", new String[]{orden});
    }

    /**
     * Stores the tests of the order. numFases is the phase count chosen for the meter: 1 keeps only
     * R, 2 keeps R and S, any other value keeps R, S and T.
     */
    public void insertarPruebas(ArrayList<PruebasRST> pruebas, String orden, int numFases) {
        // Each call only inserts; the order's earlier rows stay unless limpiarPruebas ran first,
        // and consultarPruebas then returns one object per stored row, duplicates included.
        for (PruebasRST prueba : pruebas) {
            ContentValues values = new ContentValues();
            values.put(DatabaseInstancesHelper.ID_PRUEBA, prueba.getId());
            values.put(DatabaseInstancesHelper.CA_ORDEN, orden);
            values.put(DatabaseInstancesHelper.R, prueba.getValorEdtR());
            // ContentValues.put with null stores SQL NULL: with numFases 2, S keeps its value and
            // T becomes NULL whatever the screen held.
            values.put(DatabaseInstancesHelper.S, numFases == 1 ? null : prueba.getValorEdtS());
            values.put(DatabaseInstancesHelper.T, numFases == 1 || numFases == 2 ? null : prueba.getValorEdtT());
            ejecutarInsert(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS, values);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Images
    // ------------------------------------------------------------------------------------------

    /**
     * An image whose id still has its row is not stored again: that row is left as it is.
     *
     * @return id of the new row (or of the row the image already has), -1 on failure
     */
    public long insertarImagen(Imagen imagen) {
        // Only ids above 0 are checked, so an image never saved (id 0 or less) is always inserted;
        // a saved id whose row still exists returns that id without writing, so changes to it need
        // actualizarImagen.
        if (imagen.getId() > 0 && !getImagenes(DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(imagen.getId())}).isEmpty()) {
            return imagen.getId();
        }
        return ejecutarInsert(DatabaseInstancesHelper.TABLE_IMAGENES, valoresImagen(imagen));
    }

    /**
     * Writes the image over the row with its id.
     *
     * @return true when a row changed
     */
    public boolean actualizarImagen(Imagen imagen) {
        // Every column from valoresImagen is written, so fields left null on the object become
        // NULL in the row.
        return realizarUpdate(DatabaseInstancesHelper.TABLE_IMAGENES, valoresImagen(imagen),
                DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(imagen.getId())}) > 0;
    }

    /**
     * Deletes the row with the image's id (the file stays).
     *
     * @return rows deleted
     */
    public long borrarImagen(Imagen imagen) {
        // Matches by id only; an image whose id has no row deletes nothing and returns 0.
        return ejecutarDelete(DatabaseInstancesHelper.TABLE_IMAGENES, DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(imagen.getId())});
    }

    /**
     * The id is not part of the values: inserts get a new id from SQLite and updates keep the
     * row's id.
     */
    private ContentValues valoresImagen(Imagen imagen) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.NOMBRE, imagen.getNombre());
        values.put(DatabaseInstancesHelper.PASO, imagen.getPaso());
        values.put(DatabaseInstancesHelper.RUTA, imagen.getRuta());
        values.put(DatabaseInstancesHelper.RUTA_COMPRIMIDA, imagen.getRutaComprimida());
        values.put(DatabaseInstancesHelper.ESTADO, imagen.getEstado());
        values.put(DatabaseInstancesHelper.FECHA_GUARDADA, imagen.getFechaGuardada());
        values.put(DatabaseInstancesHelper.FECHA_BORRADA, imagen.getFechaBorrada());
        values.put(DatabaseInstancesHelper.NUM_ORDEN, imagen.getOrden());
        return values;
    }

    /**
     * Images matching the where clause (columns of imagenes), oldest first. They come bound to
     * this manager, so insert/update/delete work on them.
     */
    public ArrayList<Imagen> getImagenes(String where, String[] args) {
        ArrayList<Imagen> imagenes = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().query(DatabaseInstancesHelper.TABLE_IMAGENES, null, where, args,
                null, null, DatabaseInstancesHelper.ID);
        while (c.moveToNext()) {
            // A NULL ruta_comprimida becomes "" here, while the other text columns are passed as
            // read, null included.
            String rutaComprimida = texto(c, DatabaseInstancesHelper.RUTA_COMPRIMIDA);
            Imagen imagen = new Imagen(this,
                    texto(c, DatabaseInstancesHelper.NOMBRE),
                    texto(c, DatabaseInstancesHelper.PASO),
                    texto(c, DatabaseInstancesHelper.RUTA),
                    rutaComprimida != null ? rutaComprimida : "",
                    texto(c, DatabaseInstancesHelper.ESTADO),
                    texto(c, DatabaseInstancesHelper.FECHA_GUARDADA),
                    texto(c, DatabaseInstancesHelper.FECHA_BORRADA),
                    texto(c, DatabaseInstancesHelper.NUM_ORDEN));
            // The id is set after construction, since the constructor call carries none;
            // insertarImagen, actualizarImagen and borrarImagen all find the row through it.
            imagen.setId(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
            imagenes.add(imagen);
        }
        c.close();
        return imagenes;
    }

    /**
     * Images still to be sent, including those whose file went missing and must be taken again.
     */
    public ArrayList<Imagen> getImagenesParaEnviar() {
        // ruta_nula rows are included here but not in getImagenesNoEnviadas.
        return getImagenes("estado = ? OR estado = ?", new String[]{IMAGEN_NO_ENVIADA, IMAGEN_RUTA_NULA});
    }

    /**
     * Images ready to be uploaded.
     */
    public ArrayList<Imagen> getImagenesNoEnviadas() {
        return getImagenes("estado = ?", new String[]{IMAGEN_NO_ENVIADA});
    }

    // ------------------------------------------------------------------------------------------
    // Printing
    // ------------------------------------------------------------------------------------------

    /**
     * Path of the technician's signature of the order, or null when it was not saved.
     */
    public String getRutaFirmaTecnico(String orden) {
        String ruta = null;
        // The signature is the image of step '7' named 'Tecnico'; when it was saved more than
        // once, the newest row by id wins.
        Cursor cursor = realizarQuery("SELECT ruta FROM " + DatabaseInstancesHelper.TABLE_IMAGENES
                + " WHERE num_orden = ? AND paso = '7' AND nombre = 'Tecnico' ORDER BY id DESC LIMIT 1", new String[]{orden});
        if (cursor.moveToFirst()) {
            ruta = cursor.getString(0);
        }
        cursor.close();
        return ruta;
    }

    /**
     * What the printed acta shows, read from the order's tables. Values not found stay "".
     */
    public DatosImprimir getDatosImprimir(String orden) {
        DatosImprimir d = new DatosImprimir();
        // One argument array serves every per-order query below.
        String[] args = {orden};

        Cursor c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_OPEN_ORDENES + " WHERE NUM_OS = ? LIMIT 1", args);
        if (c.moveToFirst()) {
            // textoONada turns each missing value into "", so the printout never receives null
            // from these columns.
            d.setNumOrden(textoONada(c, "NUM_OS"));
            d.setCodigo(textoONada(c, "TIP_OS"));
            d.setTipo(textoONada(c, "DESC_TIPO_ORDEN"));
            d.setNic(textoONada(c, DatabaseInstancesHelper.U_NIC));
        }
        c.close();

        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_2 + " WHERE ca_orden = ? ORDER BY id DESC LIMIT 1", args);
        if (c.moveToFirst()) {
            // A tariff "ABC12" gives the client type "ABC"; a tariff of two characters or fewer
            // gives "".
            String tarifa = textoONada(c, DatabaseInstancesHelper.TARIFA);
            // The client type is the tariff without its last two characters (the level).
            d.setTipoCliente(tarifa.length() > 2 ? tarifa.substring(0, tarifa.length() - 2) : "");
            // SOLICITA_ASESORIA 0 prints "SI" and any other value prints "NO".
            d.setSolicitaAsesoria(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.SOLICITA_ASESORIA)) == 0 ? "SI" : "NO");
            d.setUsuario(textoONada(c, DatabaseInstancesHelper.USUARIO));
            d.setCcUsuario(textoONada(c, DatabaseInstancesHelper.CC_USUARIO));
            d.setUsuarioCliente(textoONada(c, DatabaseInstancesHelper.CLIENTE));
            d.setDireccion(textoONada(c, DatabaseInstancesHelper.DIRECCION));
            d.setBarrio(textoONada(c, DatabaseInstancesHelper.BARRIO));
            d.setCiudad(textoONada(c, DatabaseInstancesHelper.CIUDAD));
            d.setMt(textoONada(c, DatabaseInstancesHelper.MT));
            d.setCt(textoONada(c, DatabaseInstancesHelper.CT));
            d.setCarga(textoONada(c, DatabaseInstancesHelper.CARGA_KVA));
            d.setTecnico(textoONada(c, DatabaseInstancesHelper.TECNICO));
            d.setHoraInicio(textoONada(c, DatabaseInstancesHelper.HORA_INICIO));
            d.setHoraFin(textoONada(c, DatabaseInstancesHelper.HORA_FINAL));
        }
        c.close();

        // The newest principal row by id supplies the acta number, date, observation, action line
        // and census.
        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL + " WHERE ca_orden = ? ORDER BY id DESC LIMIT 1", args);
        if (c.moveToFirst()) {
            d.setActa(textoONada(c, DatabaseInstancesHelper.CA_ACTA));
            d.setFecha(textoONada(c, DatabaseInstancesHelper.CA_F_EJECUCION));
            d.setObservacion(textoONada(c, DatabaseInstancesHelper.CA_OBSERVACION));
            d.setLineaAccion(textoONada(c, DatabaseInstancesHelper.CA_LINEAAC));
            d.setCenso(textoONada(c, DatabaseInstancesHelper.CENSO));
        }
        c.close();

        // The company's contract comes from the first clientes row, not from a row tied to the
        // order or to the user.
        c = realizarQuery("SELECT contrato FROM " + DatabaseInstancesHelper.TABLE_CLIENTES + " LIMIT 1", null);
        if (c.moveToFirst()) {
            d.setEmpresa(textoONada(c, DatabaseInstancesHelper.CONTRATO));
        }
        c.close();

        // The R, S and T factors are the values stored for test 26 of the order.
        c = realizarQuery("SELECT r, s, t FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS + " WHERE ca_orden = ? AND id_prueba = 26 LIMIT 1", args);
        if (c.moveToFirst()) {
            d.setFactorR(textoONada(c, DatabaseInstancesHelper.R));
            d.setFactorS(textoONada(c, DatabaseInstancesHelper.S));
            d.setFactorT(textoONada(c, DatabaseInstancesHelper.T));
        }
        c.close();

        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_BAJA + " WHERE ca_orden = ? LIMIT 1", args);
        if (c.moveToFirst()) {
            // Test results are stored as 0 or 1 (-1 = not answered, printed as nothing).
            String[] conforme = {"CONFORME", "NO CONFORME"};
            // etiqueta maps by index: CONEXIONES 1 prints "NO CONFORME", and INTEGRADOR 0 prints
            // "REGISTRA".
            d.setConexiones(etiqueta(c, DatabaseInstancesHelper.CONEXIONES, conforme));
            d.setPuentes(etiqueta(c, DatabaseInstancesHelper.PUENTES, conforme));
            d.setContinuidad(etiqueta(c, DatabaseInstancesHelper.CONTINUIDAD, conforme));
            d.setDisplay(etiqueta(c, DatabaseInstancesHelper.DISPLAY, conforme));
            d.setIntegrador(etiqueta(c, DatabaseInstancesHelper.INTEGRADOR, new String[]{"REGISTRA", "NO REGISTRA"}));
            d.setRevisionLab(etiqueta(c, DatabaseInstancesHelper.REVISION_LAB, new String[]{"SI", "NO"}));
        }
        c.close();

        c = realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_NUEVO_MEDIDOR + " WHERE ca_orden = ? LIMIT 1", args);
        if (c.moveToFirst()) {
            // The new meter's id is read as an int; its other fields are text, "" when missing.
            d.setIdNuevoMedidor(c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
            d.setNumeroNuevoMedidor(textoONada(c, DatabaseInstancesHelper.NUMERO));
            d.setMarcaNuevoMedidor(textoONada(c, DatabaseInstancesHelper.MARCA));
            d.setLabNuevoMedidor(textoONada(c, DatabaseInstancesHelper.LABORATORIO));
            d.setProtocoloNuevoMedidor(textoONada(c, DatabaseInstancesHelper.PROTOCOLO));
            d.setTipoNuevoMedidor(textoONada(c, DatabaseInstancesHelper.TIPO));
            d.setLecturaNuevoMedidor(textoONada(c, DatabaseInstancesHelper.LECTURA));
            d.setDigitosNuevoMedidor(textoONada(c, DatabaseInstancesHelper.DIGITOS));
            d.setFasesNuevoMedidor(textoONada(c, DatabaseInstancesHelper.FASES));
            d.setRangoNuevoMedidor(textoONada(c, DatabaseInstancesHelper.RANGO));
        }
        c.close();

        ArrayList<ManoObra> manoObras = new ArrayList<>();
        // Labour is joined to its catalogue entry by code; entries whose mo_valor is the text
        // '0.00' are left off the printout.
        c = realizarQuery("SELECT m.mo_tipo, m.mo_descrip FROM " + DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + " d JOIN "
                + DatabaseInstancesHelper.TABLE_MANO_OBRAS + " m ON m.mo_codigo = d.do_codigo WHERE d.do_orden = ? AND m.mo_valor != '0.00'", args);
        while (c.moveToNext()) {
            // Items are numbered in reading order from 1: the first labour row gets 1 and the
            // second gets 2.
            manoObras.add(new ManoObra(manoObras.size() + 1, c.getString(0), c.getString(1)));
        }
        c.close();
        d.setManoObras(manoObras);

        ArrayList<MaterialInstalado> materiales = new ArrayList<>();
        // Materials are joined to articulos by code, so a material whose code has no article row
        // is not printed.
        c = realizarQuery("SELECT a.descripcion, d.dm_cantmat FROM " + DatabaseInstancesHelper.TABLE_DATO_MATERIAL + " d JOIN "
                + DatabaseInstancesHelper.TABLE_ARTICULOS + " a ON a.codarticulo = d.dm_codigo WHERE d.dm_orden = ?", args);
        while (c.moveToNext()) {
            MaterialInstalado material = new MaterialInstalado();
            material.setDescripcion(c.getString(0));
            material.setCantidad(c.getInt(1));
            materiales.add(material);
        }
        c.close();
        d.setMaterialesInstalados(materiales);
        // The count equals the list size, kept as a separate field on DatosImprimir.
        d.setCountMaterialInstalado(materiales.size());
        return d;
    }

    // ------------------------------------------------------------------------------------------
    // Cursor helpers
    // ------------------------------------------------------------------------------------------

    private static String texto(Cursor cursor, String columna) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so a misspelt column name fails at once instead of reading null.
        return cursor.getString(cursor.getColumnIndexOrThrow(columna));
    }

    private static String textoONada(Cursor cursor, String columna) {
        return noNulo(texto(cursor, columna));
    }

    private static String noNulo(String valor) {
        // Turns null into "" for display and for rawQuery bind arguments.
        return valor != null ? valor : "";
    }

    private static String etiqueta(Cursor cursor, String columna, String[] etiquetas) {
        int valor = cursor.getInt(cursor.getColumnIndexOrThrow(columna));
        // Values outside the label range, such as -1, or 2 with two labels, print as "".
        return valor >= 0 && valor < etiquetas.length ? etiquetas[valor] : "";
    }
}
