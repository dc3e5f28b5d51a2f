/*
 * Drives the transformer screen end to end under Robolectric. BaseDeDatosNueva supplies a fresh
 * database, and the test fills it with one session, one order, one stored position and four
 * transformers at different distances north of that position. It opens the screen from
 * FlujoInicialActivity, picks a search radius, and checks that the list is filtered and sorted by
 * distance. It then saves the nearest transformer and reads the saved row back. The session and
 * the current order go through ManagerLogin and ManagerOrden on the application context, so they
 * are set before any activity is built.
 */
package sas.sipremcol.co.mar.activities;

import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.models.forDatabase.PrincipalGpsTrafo;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;

@RunWith(RobolectricTestRunner.class)
public class DiligenciarTransfoActivityTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    @Test
    public void laListaVaPorDistanciaYElTransformadorGuardadoQuedaEnLaBase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location permissions and an enabled GPS provider are set on the shadows before any
        // activity is created, so they are already in place when the screens start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AppDatabaseManager db = new AppDatabaseManager(app);
        // These tables are emptied first, so the list count and the saved row can come only from
        // the rows inserted below.
        for (String tabla : new String[]{"open_ordenes", "posiciones", "trafos", "principal_gps_transfo", "imagenes"}) {
            db.ejecutarDelete(tabla);
        }
        Login login = new Login();
        login.setUsuario("tec1");
        login.setPass("clave");
        login.setEmpresa("SERV");
        ManagerLogin.insertarLogin(app, login);
        // The lote L3 and NIC 7001 given here reappear later: the saved transformer is looked up
        // by order 3001 with lote L3, and its NIC must be 7001.
        db.ejecutarSQL("INSERT INTO open_ordenes (NUM_OS, TIP_OS, NUM_LOTE, NIC, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?, ?)",
                new String[]{"3001", "TO154", "L3", "7001", "tec1", "2"});
        // Makes 3001 the current order, which the fixed-flow screen and the transformer screen
        // work on.
        ManagerOrden.setOrden(app, "3001");
        // The given position, and transformers about 440 m, 90 m (inside the first 100 m radius),
        // 330 m (stored with a decimal comma) and 1.1 km north of it.
        db.ejecutarSQL("INSERT INTO posiciones (latitud, longitud, hora) VALUES (?, ?, ?)", new String[]{"10.0", "-75.0", "08:00"});
        // Latitude and longitude are bound as strings, so each row keeps the text exactly as
        // written, including the comma form below.
        String trafo = "INSERT INTO trafos (matricula_ct, matricula_trafo, localizacion, latitud, longitud) VALUES (?, ?, ?, ?, ?)";
        // Here 0.004° of latitude is about 445 m, which is inside the 600 m radius but the
        // farthest of the three that are listed.
        db.ejecutarSQL(trafo, new String[]{"CT-A", "MT-A", "Calle 1", "10.004", "-75.0"});
        // Here 0.0008° of latitude is about 89 m, the nearest, so CT-B is expected first and is
        // the one picked and saved.
        db.ejecutarSQL(trafo, new String[]{"CT-B", "MT-B", "Calle 2", "10.0008", "-75.0"});
        // Read as 10.003 and -75.0, this is about 334 m away, and the expected order puts CT-C
        // second, between CT-B and CT-A.
        db.ejecutarSQL(trafo, new String[]{"CT-C", "MT-C", "Calle 3", "10,003", "-75,0"});
        // Here 0.01° of latitude is about 1.11 km, beyond 600 m, so CT-D is the one left out of
        // the count of 3.
        db.ejecutarSQL(trafo, new String[]{"CT-D", "MT-D", "Calle 4", "10.01", "-75.0"});

        // The user opens the transformer screen from the fixed-flow screen of the order.
        FlujoInicialActivity inicial = Robolectric.buildActivity(FlujoInicialActivity.class).setup().get();
        inicial.findViewById(R.id.btn_transfo_flujo_inicial).performClick();
        // The click only records the start request; the intent is captured so the next activity
        // gets whatever extras FlujoInicialActivity put in it.
        Intent iniciado = shadowOf(inicial).getNextStartedActivity();
        assertEquals(DiligenciarTransfoActivity.class.getName(), iniciado.getComponent().getClassName());
        DiligenciarTransfoActivity activity = Robolectric.buildActivity(DiligenciarTransfoActivity.class, iniciado).setup().get();
        // Runs the tasks posted to the main looper during setup before the radius is changed.
        shadowOf(Looper.getMainLooper()).idle();

        // Search radius 600 m.
        activity.findViewById(R.id.textView_distance).performClick();
        ListView radios = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A row view is taken from the dialog's adapter to pass to performItemClick for position
        // 5, whose id is also 5.
        radios.performItemClick(radios.getAdapter().getView(5, null, radios), 5, 5);
        // Lets the list refresh that follows the radius choice run before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView lista = activity.findViewById(R.id.recyclerView);
        // The count is 3, for CT-B (about 89 m), CT-C (about 334 m) and CT-A (about 445 m).
        assertEquals("3", ((TextView) activity.findViewById(R.id.textView_count)).getText().toString());
        // getChildCount counts the rows that are laid out, so all three results must be on screen.
        assertEquals(3, lista.getChildCount());
        String[] esperados = {"CT: CT-B - MT: MT-B", "CT: CT-C - MT: MT-C", "CT: CT-A - MT: MT-A"};
        for (int i = 0; i < esperados.length; i++) {
            assertEquals(esperados[i], ((TextView) lista.getChildAt(i).findViewById(R.id.textView_primary)).getText().toString());
        }

        // The first row is CT-B, the nearest, and it becomes the selected transformer.
        lista.getChildAt(0).performClick();
        activity.findViewById(R.id.materialButton_continue).performClick();
        activity.findViewById(R.id.materialButton_capture).performClick();
        File foto = File.createTempFile("trafo", ".jpg");
        // The picture row is written directly for order 3001 and step IMG_TRAFO, as not sent, with
        // a real temporary file as its path. This way a photo for this order and step exists when
        // save runs, without a camera.
        new Imagen(db, "3001 TRAFO", DiligenciarTransfoActivity.IMG_TRAFO, foto.getAbsolutePath(), "", "no_enviada", "", "", "3001").insert();
        activity.findViewById(R.id.materialButton_save).performClick();

        // Finishing shows that the save went through rather than stopping on a validation.
        assertTrue(activity.isFinishing());
        PrincipalGpsTrafo guardado = db.principalGpsTrafo().getByOrden("3001", "L3", 1);
        assertEquals("CT-B", guardado.getCt());
        assertEquals("MT-B", guardado.getMt());
        assertEquals("Calle 2", guardado.getDireccion());
        assertEquals("7001", guardado.getNic());
        // The saved point is the stored position (10.0, -75.0), not CT-B's own 10.0008, so the
        // coordinates come from posiciones and not from trafos.
        assertEquals(10.0, Double.parseDouble(guardado.getLatitud()), 1e-9);
        assertEquals(-75.0, Double.parseDouble(guardado.getLongitud()), 1e-9);
    }
}
