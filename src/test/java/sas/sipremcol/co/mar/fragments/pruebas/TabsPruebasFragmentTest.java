package sas.sipremcol.co.mar.fragments.pruebas;

import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.activities.FlujoInicialActivity;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;

@RunWith(RobolectricTestRunner.class)
public class TabsPruebasFragmentTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    private static final String ORDEN = "2001";

    @Test
    public void losDatosDelMedidorYUnaPruebaGuardadosDesdeLasPestanasDelFlujoInicialQuedanEnLaBase() throws Exception {
        AppDatabaseManager db = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        for (String tabla : new String[]{"open_ordenes", "principal", "principal_2", "principal_3", "imagenes",
                "principal_pruebas", "principal_pruebasmec", "principal_pruebas_baja", "principal_pruebas_alta"}) {
            db.ejecutarDelete(tabla);
        }
        Login login = new Login();
        login.setUsuario("tec1");
        login.setPass("clave");
        login.setEmpresa("SERV");
        ManagerLogin.insertarLogin(RuntimeEnvironment.getApplication(), login);
        db.ejecutarSQL("INSERT INTO open_ordenes (NUM_OS, TIP_OS, NUM_LOTE, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?)",
                new String[]{ORDEN, "TO501", "L1", "tec1", "2"});
        db.ejecutarSQL("INSERT INTO principal (ca_orden, ca_tipoacc, lectura) VALUES (?, ?, ?)", new String[]{ORDEN, "TO501", "1500"});
        db.ejecutarSQL("INSERT INTO principal_2 (ca_orden) VALUES (?)", new String[]{ORDEN});
        File foto = File.createTempFile("vuelta", ".jpg");
        new Imagen(db, ORDEN, DatosDelMedidorFragment.Imgs.VUELTA_MEDIDOR, foto.getAbsolutePath(), "", "temporal", "", "", ORDEN).insert();

        // The user opens the meter tabs from the fixed-flow screen of the order.
        ManagerOrden.setOrden(RuntimeEnvironment.getApplication(), ORDEN);
        FlujoInicialActivity inicial = Robolectric.buildActivity(FlujoInicialActivity.class).setup().get();
        inicial.findViewById(R.id.btn_pruebas_flujo_inicial).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tabs = inicial.getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial);
        assertTrue(tabs instanceof TabsPruebasFragment);
        View datos = null, pruebas = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof DatosDelMedidorFragment) datos = f.getView();
            if (f instanceof PruebasMedidorFragment) pruebas = f.getView();
        }

        ((EditText) datos.findViewById(R.id.edtNumMedidorPp)).setText("M-77");
        ((Spinner) datos.findViewById(R.id.spn_tipos_revision)).setSelection(1);
        ((Spinner) datos.findViewById(R.id.spn_numero_fases)).setSelection(1);
        ((Spinner) datos.findViewById(R.id.spn_tecnologias)).setSelection(2);
        ((Spinner) datos.findViewById(R.id.spn_kd_kh)).setSelection(1);
        ((EditText) datos.findViewById(R.id.edt_valor_kd_kh)).setText("1.6");
        ((EditText) datos.findViewById(R.id.edt_decimales)).setText("2");
        ((Spinner) datos.findViewById(R.id.spn_voltajes_nominales)).setSelection(1);
        ((EditText) datos.findViewById(R.id.edt_corriente_minima)).setText("5");
        ((EditText) datos.findViewById(R.id.edt_corriente_maxima)).setText("60");
        shadowOf(Looper.getMainLooper()).idle();
        datos.findViewById(R.id.btn_guardar_medidor).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The host moved on to the tests tab.
        assertEquals(1, ((ViewPager) inicial.findViewById(R.id.pager_pruebas)).getCurrentItem());

        Principal3 p3 = db.consultarPrincipal3(ORDEN);
        assertEquals(1, p3.getTipoRev());
        assertEquals(1, p3.getNumFases());
        assertEquals(2, p3.getTecnologia());
        assertEquals("60", p3.getcMax());
        assertEquals("M-77", valor(db, "SELECT med_num FROM principal WHERE ca_orden = ?"));
        assertEquals("1.6", valor(db, "SELECT med_kh FROM principal_2 WHERE ca_orden = ?"));
        assertEquals("55", valor(db, "SELECT med_corriente FROM principal_2 WHERE ca_orden = ?"));

        // The phase and technology chosen on the first tab reached the tests tab: one phase hides
        // the R-S voltage.
        assertEquals(View.GONE, pruebas.findViewById(R.id.cont_volt_rs).getVisibility());
        ((EditText) pruebas.findViewById(R.id.edt_corriente_n)).setText("3.2");
        ((EditText) pruebas.findViewById(R.id.edt_voltaje_nt)).setText("120");
        pruebas.findViewById(R.id.btnGuardarPruebas).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3.2", valor(db, "SELECT cn FROM principal_pruebasmec WHERE ca_orden = ?"));
        assertEquals("120", valor(db, "SELECT vnt FROM principal_pruebasmec WHERE ca_orden = ?"));
        assertTrue(Integer.parseInt(valor(db, "SELECT count(*) FROM principal_pruebas WHERE ca_orden = ?")) > 0);
        assertEquals("1", valor(db, "SELECT count(*) FROM principal_pruebas_baja WHERE ca_orden = ?"));
        // Both tabs saved: the host closed the tabs.
        assertNull(inicial.getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial));
    }

    private static String valor(AppDatabaseManager db, String sql) {
        Cursor c = db.realizarQuery(sql, new String[]{ORDEN});
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }
}
