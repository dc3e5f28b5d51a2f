package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOsaccionFlujo;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.utils.ManagerOrden;

/**
 * Una orden sincronizada desde el servidor sustituto se compromete y se ejecuta: detalle (estado 4)
 * → acta paso 1 (estado 2) → flujo inicial → flujo nuevo (un paso tras otro) → paso 4 → paso 7
 * (firmas, cierre: estado 3) → envío al servidor (estado 5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fotos y firmas JPEG reales
public class EjecutarOrdenTest {

    private static final String USUARIO = "1045123456";
    private static final String ORDEN = "7401001";

    private final ServidorSustituto servidor = new ServidorSustituto();

    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private File recibidos;
    private Application app;
    private AppDatabaseManager db;

    @Before
    public void sincronizar() throws Exception {
        recibidos = servidor.getRecibidos();
        app = RuntimeEnvironment.getApplication();
        db = new AppDatabaseManager(app);
        servidor.sincronizar(USUARIO);
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");
        ManagerOrden.setOrden(app, ORDEN);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServidorSustituto.permitirYEncenderGps();
    }

    @Test
    public void comprometerEjecutarCerrarYEnviarLaOrden() throws Exception {
        // Detalle de la orden: el botón principal la compromete (estado 4) y abre el acta
        Activity verOrden = Robolectric.buildActivity(VerOrdenMovilActivity.class).setup().get();
        verOrden.findViewById(R.id.btn_modificar).performClick();
        assertEquals(4, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        Intent siguiente = shadowOf(verOrden).getNextStartedActivity();
        assertEquals(CrearActaPaso1Activity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(ORDEN, siguiente.getStringExtra("n_orden"));

        // Paso 1: preguntas con su respuesta inicial y la foto
        CrearActaPaso1Activity acta = Robolectric.buildActivity(CrearActaPaso1Activity.class, siguiente).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // el GPS da la posición del sitio
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(10.99345);
        aqui.setLongitude(-74.80123);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.99345", app.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", null));
        File foto = new File(servidor.getCarpeta().getRoot(), "paso1.jpg");
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Field rutaImg = CrearActaPaso1Activity.class.getDeclaredField("rutaImg");
        rutaImg.setAccessible(true);
        rutaImg.set(acta, foto.getAbsolutePath());
        acta.findViewById(R.id.btn_guardar).performClick();

        assertEquals(2, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        Cursor imagen = db.realizarQuery("SELECT COUNT(*) FROM imagenes WHERE num_orden = ? AND paso = ?", new String[]{ORDEN, "1"});
        imagen.moveToFirst();
        assertEquals(1, imagen.getInt(0));
        imagen.close();
        siguiente = shadowOf(acta).getNextStartedActivity();
        assertEquals(FlujoInicialActivity.class.getName(), siguiente.getComponent().getClassName());

        // Flujo inicial: la única acción del tipo TO501 ya viene elegida
        FlujoInicialActivity inicial = Robolectric.buildActivity(FlujoInicialActivity.class, siguiente).setup().get();
        Spinner spnAccion = inicial.findViewById(R.id.spn_accion_flujo_inicial);
        assertEquals(1, spnAccion.getSelectedItemPosition());
        assertEquals("SUSPENSION EN BORNERA", spnAccion.getSelectedItem());
        inicial.findViewById(R.id.btn_continuar_flujo_inicial).performClick();

        assertEquals("F_SUSP", db.tipoFlujoMovil(ORDEN, "TO501"));
        assertEquals(1, ManagerOrden.getNPason(app));
        siguiente = shadowOf(inicial).getNextStartedActivity();
        assertEquals(FlujoNuevoActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(inicial.isFinishing());

        // Primer paso del flujo F_SUSP (VS)
        FlujoNuevoActivity flujo = Robolectric.buildActivity(FlujoNuevoActivity.class, siguiente).setup().get();
        TextView accion = flujo.findViewById(R.id.txt_accion_paso_flujonuevo);
        assertEquals("Paso VS", accion.getText().toString());
        Spinner spnAccionFlujo = flujo.findViewById(R.id.spnAccionNuevo);
        assertNotNull(spnAccionFlujo.getAdapter());
        assertEquals(OpenOsaccionFlujo.osaccionsToStrings(db.consultarOpenOsaccionsFlujo(
                "TIP_OS = ? AND NUM_PASO = ? AND TIP_FLUJO = ?", new String[]{"TO501", "1", "F_SUSP"})).length,
                spnAccionFlujo.getAdapter().getCount());

        // Cada paso pide su acción y la foto del paso; al guardar el flujo se abre otra vez en el siguiente
        String[][] pasos = {{"VS", "VS01"}, {"SS", "SS01"}};
        for (int p = 0; p < pasos.length; p++) {
            if (p > 0) {
                flujo = Robolectric.buildActivity(FlujoNuevoActivity.class, siguiente).setup().get();
            }
            assertEquals("Paso " + pasos[p][0], ((TextView) flujo.findViewById(R.id.txt_accion_paso_flujonuevo)).getText().toString());
            assertEquals(p + 1, ManagerOrden.getNPason(app));
            ((Spinner) flujo.findViewById(R.id.spnAccionNuevo)).setSelection(1);
            ((TextView) flujo.findViewById(R.id.edtObservacionNuevo)).setText("obs " + pasos[p][0]);
            flujo.findViewById(R.id.btnTomarFotoFlujoNuevo).performClick();
            elegirDeLaGaleria(flujo);
            Field rutaImgFlujo = FlujoNuevoActivity.class.getDeclaredField("rutaImg");
            rutaImgFlujo.setAccessible(true);
            FlujoNuevoActivity enPaso = flujo;
            esperar(() -> {
                try {
                    return rutaImgFlujo.get(enPaso) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            flujo.findViewById(R.id.btnGuardarFlujoNuevo).performClick();

            assertTrue(flujo.isFinishing());
            Cursor filaPaso = db.realizarQuery("SELECT PASO, COD_AV FROM openr_nuevoflujopasos WHERE NUM_OS = ? AND NO_PASO = ?",
                    new String[]{ORDEN, String.valueOf(p + 1)});
            assertTrue(filaPaso.moveToFirst());
            assertEquals(pasos[p][0], filaPaso.getString(0));
            assertEquals(pasos[p][1], filaPaso.getString(1));
            filaPaso.close();
            Cursor fotoPaso = db.realizarQuery("SELECT COUNT(*) FROM imagenes WHERE num_orden = ? AND paso = ?", new String[]{ORDEN, pasos[p][0]});
            fotoPaso.moveToFirst();
            assertEquals(1, fotoPaso.getInt(0));
            fotoPaso.close();
            siguiente = shadowOf(flujo).getNextStartedActivity();
        }
        assertEquals(-1, ManagerOrden.getNPason(app));
        Cursor manoObra = db.realizarQuery("SELECT do_codigo FROM dato_manoobra WHERE do_orden = ?", new String[]{ORDEN});
        assertTrue(manoObra.moveToFirst());
        assertEquals(1, manoObra.getInt(0)); // SS01: suspensión en bornera
        manoObra.close();

        // Paso 4 lleva al cierre
        assertEquals(Paso4Activity.class.getName(), siguiente.getComponent().getClassName());
        Paso4Activity paso4 = Robolectric.buildActivity(Paso4Activity.class, siguiente).setup().get();
        siguiente = shadowOf(paso4).getNextStartedActivity();
        assertEquals(Paso7Activity.class.getName(), siguiente.getComponent().getClassName());

        // Paso 7: firmas del técnico y del usuario, acta de resguardo, impresión y cierre
        ActivityController<Paso7Activity> cierre = Robolectric.buildActivity(Paso7Activity.class, siguiente).setup();
        Paso7Activity paso7 = cierre.get();
        // lo que se guardó de "el usuario firma" se conserva al abrir de nuevo el cierre
        CompoundButton usuarioFirma = paso7.findViewById(R.id.switch_firma_usuario);
        assertTrue(usuarioFirma.isChecked());
        usuarioFirma.setChecked(false);
        Paso7Activity otraVez = Robolectric.buildActivity(Paso7Activity.class, siguiente).setup().get();
        assertFalse(((CompoundButton) otraVez.findViewById(R.id.switch_firma_usuario)).isChecked());
        otraVez.finish();
        usuarioFirma.setChecked(true);
        firmar(cierre, R.id.btnFirmarTecnico, "tecnico");
        firmar(cierre, R.id.btnFirmarUsuario, "usuario");

        paso7.findViewById(R.id.btn_add_img_acta_resguardo).performClick();
        elegirDeLaGaleria(paso7);
        esperar(() -> db.getImagenes("num_orden = ? AND paso = ?", new String[]{ORDEN, "7_R"}).size() == 1);

        paso7.findViewById(R.id.btn_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        paso7.findViewById(R.id.btn_guardar7).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(paso7.isFinishing());
        assertEquals(3, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        Cursor firmas = db.realizarQuery("SELECT nombre FROM imagenes WHERE num_orden = ? AND paso = ? ORDER BY nombre", new String[]{ORDEN, "7"});
        assertEquals(2, firmas.getCount()); // una fila por firma aunque se haya impreso antes de guardar
        firmas.moveToFirst();
        assertEquals("Tecnico", firmas.getString(0));
        firmas.moveToNext();
        assertEquals("Usuario", firmas.getString(0));
        firmas.close();
        Cursor firmo = db.realizarQuery("SELECT usuario_firma FROM principal_5 WHERE num_orden = ?", new String[]{ORDEN});
        assertTrue(firmo.moveToFirst());
        assertEquals(1, firmo.getInt(0));
        firmo.close();
        Cursor gps = db.realizarQuery("SELECT latitud, longitud FROM principal_gps_transfo WHERE num_orden = ? AND tipo = ?", new String[]{ORDEN, "3"});
        assertTrue(gps.moveToFirst());
        assertEquals(10.99345, Double.parseDouble(gps.getString(0)), 1e-9);
        assertEquals(-74.80123, Double.parseDouble(gps.getString(1)), 1e-9);
        gps.close();
        assertEquals(-1, ManagerOrden.getPagina(app));
        Cursor observacion = db.realizarQuery("SELECT ca_observacion FROM principal WHERE ca_orden = ?", new String[]{ORDEN});
        assertTrue(observacion.moveToFirst());
        assertTrue(observacion.getString(0), observacion.getString(0).contains("VS: obs VS; SS: obs SS; "));
        observacion.close();
        for (String tabla : new String[]{"clave_orden WHERE num_orden = ?", "principal_control WHERE ca_orden = ?", "openr_tipopago WHERE NUM_OS = ?"}) {
            Cursor filas = db.realizarQuery("SELECT COUNT(*) FROM " + tabla, new String[]{ORDEN});
            filas.moveToFirst();
            assertEquals(tabla, 1, filas.getInt(0));
            filas.close();
        }
        Cursor excepciones = db.realizarQuery("SELECT COUNT(*) FROM " + sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper.TABLE_EXCEPCIONES, null);
        excepciones.moveToFirst();
        assertEquals(0, excepciones.getInt(0));
        excepciones.close();

        // Los envíos que arranca el cierre
        Intent envioOrdenes = shadowOf(paso7).getNextStartedService();
        assertEquals(EnviarOrdenesEjecutadasIntentServices.class.getName(), envioOrdenes.getComponent().getClassName());
        Intent envioImagenes = shadowOf(paso7).getNextStartedService();
        assertEquals(SendImagesIntentService.class.getName(), envioImagenes.getComponent().getClassName());
        Robolectric.buildIntentService(EnviarOrdenesEjecutadasIntentServices.class, envioOrdenes).create().handleIntent();
        Robolectric.buildIntentService(SendImagesIntentService.class, envioImagenes).create().handleIntent();

        String log = new String(Files.readAllBytes(new File(recibidos, "ordenes.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(USUARIO + " " + ORDEN + " ejecutada"));
        File[] paquetes = new File(recibidos, "paquetes").listFiles();
        assertEquals(1, paquetes.length);
        String paquete = new String(Files.readAllBytes(paquetes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(paquete, paquete.contains("openr_nuevoflujopasos"));
        assertTrue(paquete, paquete.contains("'SS01'"));
        assertEquals(5, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        assertTrue(db.getImagenesNoEnviadas().isEmpty());
    }

    /** Firma en FirmaActivity, abierta desde el botón del paso 7, y vuelve al paso 7. */
    private void firmar(ActivityController<Paso7Activity> cierre, int boton, String quien) throws Exception {
        cierre.get().findViewById(boton).performClick();
        Intent abrir = shadowOf(cierre.get()).getNextStartedActivity();
        assertEquals(FirmaActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals(quien, abrir.getStringExtra("quien"));
        assertEquals(ORDEN, abrir.getStringExtra("orden"));
        cierre.pause();
        FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class, abrir).setup().get();
        View pad = firma.findViewById(R.id.firma);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        firma.onOptionsItemSelected(new RoboMenuItem(R.id.item_guardarfirma));
        esperar(firma::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        assertTrue(new File(shadowOf(firma).getResultIntent().getStringExtra("rutaFirma")).isFile());
        cierre.resume();
    }

    /** Responde el diálogo cámara/galería con GALERIA y una foto JPEG. */
    private void elegirDeLaGaleria(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult galeria = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(servidor.getCarpeta().newFile()))));
    }

    private static File jpeg(File archivo) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return archivo;
    }

    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) fail("tiempo agotado");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listaIrregularidadesDevuelveElTipoElegidoYLaObservacion() {
        ListaIrregularidadesActivity lista = Robolectric.buildActivity(ListaIrregularidadesActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView recycler = lista.findViewById(R.id.recycler_irregularidades);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1600);
        assertEquals(6, recycler.getAdapter().getItemCount());
        // ordenadas por descripción: la primera es "ACOMETIDA PARALELA" (id 2)
        recycler.getChildAt(0).performClick();
        androidx.appcompat.app.AlertDialog dialogo = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialogo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(lista).getResultCode());
        Intent datos = shadowOf(lista).getResultIntent();
        assertEquals(2, datos.getIntExtra("extra_id_tipo_irregularidad_seleccionado", -1));
        assertEquals("", datos.getStringExtra("extra_observacion"));
        assertEquals("ACOMETIDA PARALELA", db.consultarUnTipoIrregularidad(2).getDescripcion());
    }

    @Test
    public void mapaMuestraLosDatosDeLaOrden() {
        Intent intent = new Intent(app, MapsActivity.class).putExtra("pos_orden", db.getPosicion(ORDEN));
        MapsActivity mapa = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ORDEN, ((TextView) mapa.findViewById(R.id.txt_det_orden)).getText().toString());
        assertEquals("7000101", ((TextView) mapa.findViewById(R.id.txt_det_nic)).getText().toString());
        mapa.findViewById(R.id.imgbtn_ir_googlemaps).performClick();
        assertEquals("http://maps.google.com/maps?daddr=10.99345,-74.80123", shadowOf(mapa).getNextStartedActivity().getDataString());
    }

    @Test
    public void paso4PasaAlCierre() {
        Paso4Activity paso4 = Robolectric.buildActivity(Paso4Activity.class).setup().get();
        assertEquals(Paso7Activity.class.getName(), shadowOf(paso4).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paso4.isFinishing());
    }
}
