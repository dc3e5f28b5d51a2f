package sas.sipremcol.co.mar.activities;

import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import org.junit.Rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;

@RunWith(RobolectricTestRunner.class)
public class DiligenciarSelloActivityTest {

    @Rule
    public BaseDeDatosNueva baseDeDatos = new BaseDeDatosNueva();

    private static final String ORDEN = "2001";

    @Test
    public void unSelloDiligenciadoVuelveAlFlujoInicialYQuedaEnPrincipalSellos2() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabaseManager db = new AppDatabaseManager(app);
        Login login = new Login();
        login.setUsuario("tec1");
        login.setPass("clave");
        login.setEmpresa("SERV");
        ManagerLogin.insertarLogin(app, login);
        db.ejecutarSQL("INSERT INTO open_ordenes (NUM_OS, TIP_OS, NUM_LOTE, USUARIO, ESTADO2) VALUES (?, ?, ?, ?, ?)",
                new String[]{ORDEN, "TO501", "L1", "tec1", "2"});
        ManagerOrden.setOrden(app, ORDEN);

        FlujoInicialActivity inicial = Robolectric.buildActivity(FlujoInicialActivity.class).setup().get();

        // An installed seal: the form opens for result from the flow screen's button.
        inicial.findViewById(R.id.btn_sello_instalado_flujo_inicial).performClick();
        Intent iniciado = shadowOf(inicial).getNextStartedActivity();
        assertEquals(DiligenciarSelloActivity.class.getName(), iniciado.getComponent().getClassName());
        assertEquals(DiligenciarSelloActivity.Tipos.INSTALADOS, iniciado.getIntExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, -1));
        assertEquals(1, iniciado.getIntExtra(DiligenciarSelloActivity.ARG_NUM_SELLO, 0));
        assertEquals(ORDEN, iniciado.getStringExtra(DiligenciarSelloActivity.ARG_ORDEN));

        DiligenciarSelloActivity form = Robolectric.buildActivity(DiligenciarSelloActivity.class, iniciado).setup().get();
        ((EditText) form.findViewById(R.id.edt_sello)).setText("S-123");
        ((Spinner) form.findViewById(R.id.spn_posiciones_sello)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spn_tipos_sello)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spn_colores_sello)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        guardar(form);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(inicial).receiveResult(iniciado, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // A found seal whose state hides the data fields (no image asked).
        inicial.findViewById(R.id.btn_sello_encontrado_flujo_inicial).performClick();
        iniciado = shadowOf(inicial).getNextStartedActivity();
        assertEquals(DiligenciarSelloActivity.Tipos.ENCONTRADO, iniciado.getIntExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, -1));
        form = Robolectric.buildActivity(DiligenciarSelloActivity.class, iniciado).setup().get();
        ((EditText) form.findViewById(R.id.edt_sello)).setText("E-9");
        ((Spinner) form.findViewById(R.id.spn_estados_sello)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        guardar(form);
        shadowOf(inicial).receiveResult(iniciado, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertFalse(inicial.isFinishing());

        // What printing reads back: principal_sellos2 by order and aparato (1 installed, 0 found).
        Cursor c = db.realizarQuery("SELECT serial, estado, posicion, tipo, color FROM principal_sellos2 WHERE ca_orden = ? AND aparato = ?",
                new String[]{ORDEN, "1"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("S-123", c.getString(0));
        assertEquals(2, c.getInt(1));
        assertEquals(2, c.getInt(2));
        assertEquals(1, c.getInt(3));
        assertEquals(3, c.getInt(4));
        c.close();
        c = db.realizarQuery("SELECT serial, estado FROM principal_sellos2 WHERE ca_orden = ? AND aparato = ?",
                new String[]{ORDEN, "0"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("E-9", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }

    private static void guardar(DiligenciarSelloActivity form) {
        ArrayList<View> guardar = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(guardar, form.getString(R.string.comun_guardar), View.FIND_VIEWS_WITH_TEXT);
        guardar.get(0).performClick();
    }
}
