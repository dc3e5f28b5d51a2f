/*
 * Tests the login screen against ServidorSustituto in five cases: a full login with a vehicle
 * plate that ends with the first sync and MainActivity, a wrong password, a failed vehicle list,
 * an expired password that leads to the password change, and the help link to the error report.
 * The helper esperar idles the main looper and polls a Supplier until it gives a non-null value.
 * conTexto finds a TextView by exact text, and ingresar fills the form and calls actionClickLogin.
 * Robolectric only records the services the screens start, so the test runs the sync itself with
 * handleIntent.
 */
package sas.sipremcol.co.mar.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Supplier;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.activities.CambioPassActivity;
import sas.sipremcol.co.mar.activities.MainActivity;
import sas.sipremcol.co.mar.activities.ReportarErrorActivity;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.services.intent.SyncDatosLoginIntentService;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.utils.changePass.ChangePassActivity;

/** The program's start: the launcher's login against the stand-in server, then the first sync. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * The database rule is outer, so it wraps the server rule's setup and teardown.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private Application app;

    @Before
    public void iniciar() {
        app = RuntimeEnvironment.getApplication();
        // Every test gets GPS permission and a connected network before any screen is built.
        ServidorSustituto.permitirYEncenderGps();
        ServidorSustituto.conectarRed();
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 25 ms, so about 5 seconds of
     * sleep in all. Returns the first non-null value, or null on timeout, which callers check with
     * assertNotNull or use directly.
     */
    private static <T> T esperar(Supplier<T> valor) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = valor.get();
            if (v != null) return v;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Fills company, user and password, then calls the login handler directly with a null view
     * instead of clicking a button.
     */
    private static LoginActivity ingresar(ActivityController<LoginActivity> c, String usuario, String pass) {
        LoginActivity a = c.get();
        ((EditText) a.findViewById(R.id.edit_text_company)).setText("SERV");
        ((EditText) a.findViewById(R.id.edit_text_user)).setText(usuario);
        ((EditText) a.findViewById(R.id.edit_text_password)).setText(pass);
        a.actionClickLogin(null);
        return a;
    }

    @Test
    public void unUsuarioDelServidorIngresaYTerminaEnLaPantallaPrincipalConSusOrdenes() throws Exception {
        // The launcher intent from the package manager shows that LoginActivity is the app's entry
        // point in the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, launch).setup()) {
            // the plate picked from the server's list goes with the login, also after the screen turns
            c.get().findViewById(R.id.card_selectVehicle).performClick();
            // The vehicle dialog is a fragment tagged SelectVehicleDialog; the wait ends once it
            // is added.
            esperar(() -> c.get().getSupportFragmentManager().findFragmentByTag("SelectVehicleDialog"));
            // recreate rebuilds the activity as on a rotation, so the dialog and its list are read
            // again from the new activity.
            c.recreate();
            DialogFragment dialogo = esperar(() -> (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("SelectVehicleDialog"));
            // Waits until the dialog has a view that shows a row with the plate loaded from the
            // server.
            TextView placa = esperar(() -> dialogo.getView() == null ? null : conTexto(dialogo.getView(), "TSX907"));
            assertNotNull("the plates come from the server", placa);
            placa.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking the plate updates the login screen's vehicle label.
            assertEquals("Placa: TSX907", ((TextView) c.get().findViewById(R.id.text_view_vehicle)).getText().toString());
            LoginActivity a = ingresar(c, "1045123456", "clave123");

            // The login starts the sync from the application, so the application's shadow records
            // it.
            Intent sync = esperar(() -> shadowOf(app).getNextStartedService());
            assertNotNull("the login starts the sync", sync);
            assertEquals(SyncDatosLoginIntentService.class.getName(), sync.getComponent().getClassName());
            // resolveService returns null when the manifest does not declare the service.
            assertNotNull("the manifest declares the sync", app.getPackageManager().resolveService(sync, 0));
            String logins = new String(java.nio.file.Files.readAllBytes(new File(servidor.getRecibidos(), "logins.log").toPath()));
            // The server's login log shows the user and the chosen plate together with ok_login.
            assertTrue(logins, logins.contains("1045123456") && logins.contains("placa=TSX907 -> ok_login"));
            // Runs the sync synchronously; its end then starts the next screen.
            Robolectric.buildIntentService(SyncDatosLoginIntentService.class, sync).create().handleIntent();

            Intent siguiente = esperar(() -> shadowOf(a).getNextStartedActivity());
            assertNotNull("the sync's end opens the main screen", siguiente);
            assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
            // show_whats_new is expected to be true after this first login.
            assertTrue(siguiente.getBooleanExtra("show_whats_new", false));
            assertTrue(a.isFinishing());
        }
        // Read after the controller block has closed, which shows that the logged-in user persists
        // beyond the activity.
        assertEquals("1045123456", ManagerLogin.getUsuarioLogueado(app));
        try (Cursor cursor = new AppDatabaseManager(app).realizarQuery(
                "SELECT COUNT(*) FROM open_ordenes WHERE USUARIO = ?", new String[]{"1045123456"})) {
            assertTrue(cursor.moveToFirst());
            // The sync stored more than one open order for the user.
            assertTrue(cursor.getInt(0) > 1);
        }
    }

    @Test
    public void unaClaveEquivocadaMuestraLaRespuestaDelServidorYSeQuedaEnElIngreso() throws Exception {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = ingresar(c, "1045123456", "otra-clave");
            // The toast carries the server's message for the wrong password.
            assertEquals("Contraseña incorrecta", esperar(ShadowToast::getTextOfLatestToast));
            // No sync and no new screen are started, and the login screen stays open.
            assertNull(shadowOf(app).getNextStartedService());
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void sinRespuestaDelServidorDeVehiculosElDialogoMuestraElError() throws Exception {
        // The property is set before the activity is built, so the vehicle request goes to this
        // address.
        System.setProperty(Constantes.PROPIEDAD_SERVIDOR, "http://127.0.0.1:1/"); // a closed port
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            c.get().findViewById(R.id.card_selectVehicle).performClick();
            DialogFragment dialogo = esperar(() -> (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("SelectVehicleDialog"));
            // The error text must appear inside the dialog; isShown checks that it and all its
            // parents are visible.
            TextView error = esperar(() -> dialogo.getView() == null ? null : conTexto(dialogo.getView(), "Error de conexión"));
            assertNotNull("the failure shows in place of the loading list", error);
            assertTrue(error.isShown());
        }
    }

    private static TextView conTexto(View v, String texto) {
        // contentEquals compares the characters of the CharSequence, so styled text still matches;
        // the first match in depth-first order is returned.
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (t != null) return t;
            }
        }
        // Returns null when no view in the tree has the text.
        return null;
    }

    @Test
    public void unaClaveVencidaLlevaAlCambioDeClaveQuePideElCodigoAlServidor() throws Exception {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = ingresar(c, "1046000222", "vencida22");
            // For this user and password, the login opens CambioPassActivity instead of starting
            // the sync, and the user goes along in the "user" extra.
            Intent cambio = esperar(() -> shadowOf(a).getNextStartedActivity());
            assertEquals(CambioPassActivity.class.getName(), cambio.getComponent().getClassName());
            assertEquals("1046000222", cambio.getStringExtra("user"));

            // CambioPassActivity only forwards: it starts ChangePassActivity with the server's
            // base URL in ARG_URL.
            CambioPassActivity puente = Robolectric.buildActivity(CambioPassActivity.class, cambio).setup().get();
            Intent reset = shadowOf(puente).getNextStartedActivity();
            assertEquals(servidor.getBaseUrl(), reset.getStringExtra(ChangePassActivity.ARG_URL));
            try (ActivityController<ChangePassActivity> cp = Robolectric.buildActivity(ChangePassActivity.class, reset).setup()) {
                ChangePassActivity p = cp.get();
                // The user field arrives filled from the intent; esperar waits until the view
                // exists.
                EditText usuario = esperar(() -> p.findViewById(R.id.input_user));
                assertEquals("1046000222", usuario.getText().toString());
                ((EditText) p.findViewById(R.id.input_phone)).setText("3025550222");
                // Continuing with a phone number makes the server write the code to
                // sms/<phone>.txt.
                p.findViewById(R.id.button_continue).performClick();
                File sms = new File(servidor.getRecibidos(), "sms/3025550222.txt");
                assertNotNull("the server sends the code", esperar(() -> sms.exists() ? sms : null));
                // The continue button is enabled again once the code step is shown.
                assertNotNull("the code step follows", esperar(() -> p.findViewById(R.id.button_continue).isEnabled() ? true : null));
            }
        }
    }

    @Test
    public void laAyudaLlevaAlReporteDeIncidenciasQueEnviaLaBaseDeDatosAlServidor() throws Exception {
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity a = c.get();
            // actionClickHelp opens a dialog whose positive button leads to ReportarErrorActivity.
            a.actionClickHelp(null);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            Intent reporte = esperar(() -> shadowOf(a).getNextStartedActivity());
            assertEquals(ReportarErrorActivity.class.getName(), reporte.getComponent().getClassName());

            ReportarErrorActivity r = Robolectric.buildActivity(ReportarErrorActivity.class, reporte).setup().get();
            // The report form is the first fragment of ReportarErrorActivity; the wait ends when
            // its view exists.
            View dialogo = esperar(() -> r.getSupportFragmentManager().getFragments().isEmpty() ? null
                    : r.getSupportFragmentManager().getFragments().get(0).getView());
            ((android.widget.Spinner) dialogo.findViewById(R.id.spinner_tipo)).setSelection(1);
            ((EditText) dialogo.findViewById(R.id.input_obs)).setText("La sincronización no termina");
            // Sending uploads the database file, which the server saves under bd, along with the
            // type and the observation, which it writes to bd.log.
            dialogo.findViewById(R.id.button_send).performClick();
            File bd = new File(servidor.getRecibidos(), "bd");
            assertNotNull("the server receives the database file", esperar(() -> {
                // list returns null while the bd folder does not exist yet, so that case counts as
                // not received.
                String[] archivos = bd.list();
                return archivos != null && archivos.length > 0 ? archivos[0] : null;
            }));
            // Spinner position 1 is logged as tipo=1.
            File log = new File(servidor.getRecibidos(), "bd.log");
            assertNotNull("the server keeps the typed observation", esperar(() -> {
                try {
                    return log.exists() && new String(java.nio.file.Files.readAllBytes(log.toPath()))
                            .contains("tipo=1 obs=La sincronización no termina") ? log : null;
                } catch (java.io.IOException e) {
                    // Supplier cannot throw checked exceptions, so the IOException is rethrown
                    // unchecked.
                    throw new java.io.UncheckedIOException(e);
                }
            }));
        }
    }
}
