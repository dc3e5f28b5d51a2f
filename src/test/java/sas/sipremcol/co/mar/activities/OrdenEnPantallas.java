/*
 * Static helpers for tests that take a synchronized order through its screens. Each helper clicks
 * the real views, checks the intent the screen starts, builds the next activity from that intent
 * under Robolectric and hands back what the caller needs next. comprometerYCrearActa goes from the
 * order detail through acta step 1 and returns the initial flow intent. diligenciarSello, firmar
 * and elegirDeLaGaleria fill in a sub-screen and feed its result back to the calling screen.
 * Photos are written into the caller's TemporaryFolder, and esperar polls the main looper with a
 * 20 s limit.
 */
package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.utils.ManagerLogin;

/**
 * Lo que el técnico hace en las pantallas de una orden sincronizada, para las pruebas que la
 * llevan por su ejecución: comprometerla y abrir el acta, diligenciar sellos, firmar y elegir fotos.
 */
public final class OrdenEnPantallas {

    private OrdenEnPantallas() {
    }

    /**
     * Desde el detalle: el botón principal compromete la orden (estado 4) y abre el acta paso 1,
     * que se guarda con la posición del GPS y su foto. Devuelve el intent del flujo inicial.
     */
    public static Intent comprometerYCrearActa(Activity verOrden, String orden, TemporaryFolder carpeta) throws Exception {
        // The main button sets the order's state to 4 before starting step 1; the state is read
        // back for the logged-in user.
        verOrden.findViewById(R.id.btn_modificar).performClick();
        assertEquals(4, new AppDatabaseManager(verOrden).getVerOrdenMovil(orden, ManagerLogin.getUsuarioLogueado(verOrden)).getEstado());
        Intent siguiente = shadowOf(verOrden).getNextStartedActivity();
        assertEquals(CrearActaPaso1Activity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals(orden, siguiente.getStringExtra("n_orden"));

        CrearActaPaso1Activity acta = Robolectric.buildActivity(CrearActaPaso1Activity.class, siguiente).setup().get();
        // The sleep and idle let work that step 1 began during setup finish before a location is
        // sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // el GPS da la posición del sitio
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(10.99345);
        aqui.setLongitude(-74.80123);
        aqui.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the screen's location listeners; the screen then saves
        // the latitude as a string in the POS preferences.
        shadowOf((LocationManager) acta.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.99345", acta.getSharedPreferences("POS", Context.MODE_PRIVATE).getString("lat", null));
        // rutaImg is private, so the photo path is set by reflection instead of going through the
        // camera, which lets the save pass.
        Field rutaImg = CrearActaPaso1Activity.class.getDeclaredField("rutaImg");
        rutaImg.setAccessible(true);
        rutaImg.set(acta, jpeg(carpeta.newFile("paso1.jpg")).getAbsolutePath());
        acta.findViewById(R.id.btn_guardar).performClick();
        siguiente = shadowOf(acta).getNextStartedActivity();
        assertEquals(FlujoInicialActivity.class.getName(), siguiente.getComponent().getClassName());
        return siguiente;
    }

    /** Llena y guarda DiligenciarSelloActivity (posición 2, tipo 1, color 3) y devuelve el sello al flujo inicial. */
    public static void diligenciarSello(FlujoInicialActivity inicial, Intent abrir, String serial, int estado, boolean conFoto,
                                 TemporaryFolder carpeta) throws Exception {
        DiligenciarSelloActivity form = Robolectric.buildActivity(DiligenciarSelloActivity.class, abrir).setup().get();
        ((EditText) form.findViewById(R.id.edt_sello)).setText(serial);
        ((Spinner) form.findViewById(R.id.spn_estados_sello)).setSelection(estado);
        ((Spinner) form.findViewById(R.id.spn_posiciones_sello)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spn_tipos_sello)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spn_colores_sello)).setSelection(3);
        // Idling delivers the spinner selections to their listeners before anything is saved.
        shadowOf(Looper.getMainLooper()).idle();
        if (conFoto) {
            // The photo button opens the camera/gallery dialog; the helper waits until rutaImg is
            // set, because the chosen image is handled asynchronously.
            form.findViewById(R.id.btn_add_img_sello).performClick();
            elegirDeLaGaleria(form, carpeta);
            esperarCampo(form, "rutaImg");
        }
        ArrayList<View> guardar = new ArrayList<>();
        // The save button is found by its string, and the first view with that text is clicked.
        form.getWindow().getDecorView().findViewsWithText(guardar, form.getString(R.string.comun_guardar), View.FIND_VIEWS_WITH_TEXT);
        guardar.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is handed to the initial flow with the intent that opened the form.
        shadowOf(inicial).receiveResult(abrir, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    /** Firma en FirmaActivity, abierta desde el botón del paso 7, y vuelve al paso 7. */
    public static void firmar(ActivityController<Paso7Activity> cierre, int boton, String quien, String orden) throws Exception {
        cierre.get().findViewById(boton).performClick();
        Intent abrir = shadowOf(cierre.get()).getNextStartedActivity();
        assertEquals(FirmaActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals(quien, abrir.getStringExtra("quien"));
        assertEquals(orden, abrir.getStringExtra("orden"));
        cierre.pause();
        FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class, abrir).setup().get();
        View pad = firma.findViewById(R.id.firma);
        // One stroke from (5,5) to (40,30): down, move and up at t, t+10 and t+20 ms, so the pad
        // has a line drawn.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
        firma.onOptionsItemSelected(new RoboMenuItem(R.id.item_guardarfirma));
        // Saving can finish later, so the helper polls until the screen is finishing.
        esperar(firma::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        // The result's rutaFirma must point to an existing file.
        assertTrue(new File(shadowOf(firma).getResultIntent().getStringExtra("rutaFirma")).isFile());
        cierre.resume();
    }

    /** Responde el diálogo cámara/galería con GALERIA y una foto JPEG. */
    public static void elegirDeLaGaleria(Activity activity, TemporaryFolder carpeta) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult galeria = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery reply carries a file uri to a new JPEG in the temporary folder.
        shadowOf(activity).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(carpeta.newFile()))));
    }

    public static File jpeg(File archivo) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return archivo;
    }

    /** Espera a que la pantalla tenga la ruta de la foto elegida en su campo privado. */
    public static void esperarCampo(Object pantalla, String campo) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the field must be declared
        // there; a missing field throws NoSuchFieldException to the caller.
        Field ruta = pantalla.getClass().getDeclaredField(campo);
        ruta.setAccessible(true);
        esperar(() -> {
            try {
                return ruta.get(pantalla) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The condition is checked before each idle, so one that already holds returns at once.
     * Otherwise the loop idles and sleeps 50 ms per round, and fail throws once 20 s of wall-clock
     * time have passed.
     */
    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) fail("tiempo agotado");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
