/*
 * Runs one order through every screen under Robolectric against ServidorSustituto and a fresh
 * database. The @Before syncs the user's tables from the server, opens a session, makes ORDEN
 * current and grants the manifest's permissions. Each test then builds the activities one by one,
 * passing on the intent the previous screen started. Screens are driven by clicks and by the
 * OrdenEnPantallas helpers, each given the server's temporary folder. After each stage, valor and
 * raw cursors check the rows the screen wrote. The last stage runs the two upload IntentServices
 * in place and checks the files the server kept in its received folder.
 */
package sas.sipremcol.co.mar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.comprometerYCrearActa;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.diligenciarSello;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.elegirDeLaGaleria;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.esperar;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.esperarCampo;
import static sas.sipremcol.co.mar.activities.OrdenEnPantallas.firmar;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.fragments.pruebas.DatosDelMedidorFragment;
import sas.sipremcol.co.mar.fragments.pruebas.PruebasMedidorFragment;
import sas.sipremcol.co.mar.modelsOLD.data.Principal3;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOsaccionFlujo;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SendImagesIntentService;
import sas.sipremcol.co.mar.utils.ManagerOrden;

/**
 * Una orden sincronizada desde el servidor sustituto se compromete y se ejecuta: detalle (foto de
 * soporte; estado 4) → acta paso 1 (estado 2) → flujo inicial (pestañas del medidor, sellos) →
 * flujo nuevo (un paso tras otro) → paso 4 → paso 7 (firmas, cierre: estado 3) → envío al servidor
 * de la orden (estado 5) y de sus fotos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fotos y firmas JPEG reales
public class EjecutarOrdenTest {

    /**
     * Both values must exist in the data the server serves: sincronizar asks for this user's
     * tables, and every lookup below filters on ORDEN.
     */
    private static final String USUARIO = "1045123456";
    private static final String ORDEN = "7401003";

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * BaseDeDatosNueva is the outer rule, so the fresh database exists before the server starts
     * and is still there when the server stops. sincronizar then writes into that database.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private File recibidos;
    private Application app;
    private AppDatabaseManager db;

    /**
     * This runs after both rules have started, so the server and the empty database are ready when
     * the tables are synced into them.
     */
    @Before
    public void sincronizar() throws Exception {
        recibidos = servidor.getRecibidos();
        app = RuntimeEnvironment.getApplication();
        db = new AppDatabaseManager(app);
        // For each table the server returns, the existing rows are deleted and the server's
        // statements are run, so the order data comes only from the server.
        servidor.sincronizar(USUARIO);
        servidor.iniciarSesion(USUARIO, "clave123", "siprem_servienergia");
        ManagerOrden.setOrden(app, ORDEN);
        ServidorSustituto.permitirYEncenderGps(); // los permisos que pide el manifiesto
    }

    @Test
    public void comprometerEjecutarCerrarYEnviarLaOrden() throws Exception {
        // Detalle de la orden: el botón principal la compromete (estado 4) y abre el acta
        Activity verOrden = Robolectric.buildActivity(VerOrdenMovilActivity.class).setup().get();
        // antes, una foto de soporte (queda "temporal" hasta el paso RI)
        verOrden.findViewById(R.id.btn_add_img_soporte).performClick();
        // The gallery helper attaches an image from the rule's folder, and the photo is stored
        // asynchronously; esperar therefore polls until exactly one RI_S row exists.
        elegirDeLaGaleria(verOrden, servidor.getCarpeta());
        esperar(() -> db.getImagenes("num_orden = ? AND paso = ?", new String[]{ORDEN, "RI_S"}).size() == 1);
        // The helper returns the intent that the acta step starts, which is the input for
        // FlujoInicialActivity.
        Intent siguiente = comprometerYCrearActa(verOrden, ORDEN, servidor.getCarpeta());
        // By the time the helper returns, the state is 2, not the 4 the detail button set.
        assertEquals(2, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        // The acta leaves exactly one image row at step "1" for the order.
        Cursor imagen = db.realizarQuery("SELECT COUNT(*) FROM imagenes WHERE num_orden = ? AND paso = ?", new String[]{ORDEN, "1"});
        imagen.moveToFirst();
        assertEquals(1, imagen.getInt(0));
        imagen.close();

        // Flujo inicial: la única acción del tipo TO801 ya viene elegida
        FlujoInicialActivity inicial = Robolectric.buildActivity(FlujoInicialActivity.class, siguiente).setup().get();
        Spinner spnAccion = inicial.findViewById(R.id.spn_accion_flujo_inicial);
        // Position 1 is selected without any input, and the spinner holds plain strings, so
        // getSelectedItem can be compared to the action name directly.
        assertEquals(1, spnAccion.getSelectedItemPosition());
        assertEquals("SIN IRREGULARIDAD", spnAccion.getSelectedItem());

        // Pestañas del medidor: datos (con la foto de la vuelta del medidor) y pruebas (con sus fotos)
        inicial.findViewById(R.id.btn_pruebas_flujo_inicial).performClick();
        // Idling commits the fragment transaction started by the click, so the tabs fragment can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = inicial.getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial);
        // The children are read by index: 0 must be the meter data and 1 the tests, as the
        // instanceof checks confirm.
        Fragment datos = tabs.getChildFragmentManager().getFragments().get(0);
        Fragment pruebas = tabs.getChildFragmentManager().getFragments().get(1);
        assertTrue(datos instanceof DatosDelMedidorFragment);
        assertTrue(pruebas instanceof PruebasMedidorFragment);
        View vDatos = datos.requireView();
        ((EditText) vDatos.findViewById(R.id.edtNumMedidorPp)).setText("M-77");
        ((Spinner) vDatos.findViewById(R.id.spn_tipos_revision)).setSelection(1);
        ((Spinner) vDatos.findViewById(R.id.spn_numero_fases)).setSelection(1);
        ((Spinner) vDatos.findViewById(R.id.spn_tecnologias)).setSelection(2);
        ((Spinner) vDatos.findViewById(R.id.spn_kd_kh)).setSelection(1);
        ((EditText) vDatos.findViewById(R.id.edt_valor_kd_kh)).setText("1.6");
        ((EditText) vDatos.findViewById(R.id.edt_decimales)).setText("2");
        ((Spinner) vDatos.findViewById(R.id.spn_voltajes_nominales)).setSelection(1);
        ((EditText) vDatos.findViewById(R.id.edt_corriente_minima)).setText("5");
        ((EditText) vDatos.findViewById(R.id.edt_corriente_maxima)).setText("60");
        // Lets the spinner selection listeners run before the photo and save buttons are used.
        shadowOf(Looper.getMainLooper()).idle();
        vDatos.findViewById(R.id.btn_tomar_img_vuelta_medidor).performClick();
        elegirDeLaGaleria(inicial, servidor.getCarpeta());
        // Waits until the fragment's field rutaImgVueltaMedidor is filled, which is when the
        // gallery image has been taken in.
        esperarCampo(datos, "rutaImgVueltaMedidor");
        vDatos.findViewById(R.id.btn_guardar_medidor).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A successful save of the data moves the pager to page 1, the tests.
        assertEquals(1, ((ViewPager) inicial.findViewById(R.id.pager_pruebas)).getCurrentItem()); // pasa a las pruebas
        Principal3 p3 = db.consultarPrincipal3(ORDEN);
        assertEquals(1, p3.getTipoRev());
        assertEquals(1, p3.getNumFases());
        assertEquals(2, p3.getTecnologia());
        assertEquals("60", p3.getcMax());
        assertEquals("M-77", valor("SELECT med_num FROM principal WHERE ca_orden = ?"));
        assertEquals("1.6", valor("SELECT med_kh FROM principal_2 WHERE ca_orden = ?"));
        // The expected value is 55, with 5 and 60 entered as minimum and maximum current.
        assertEquals("55", valor("SELECT med_corriente FROM principal_2 WHERE ca_orden = ?"));

        // una fase en los datos oculta el voltaje R-S de las pruebas
        View vPruebas = pruebas.requireView();
        assertEquals(View.GONE, vPruebas.findViewById(R.id.cont_volt_rs).getVisibility());
        ((EditText) vPruebas.findViewById(R.id.edt_corriente_n)).setText("3.2");
        ((EditText) vPruebas.findViewById(R.id.edt_voltaje_nt)).setText("120");
        // Each pair is an add-photo button and the list that shows that button's images.
        int[][] fotosPruebas = {{R.id.btn_add_imgs_cargas, R.id.recycler_imgs_cargas}, {R.id.btn_add_imgs_dosificacion, R.id.recycler_imgs_dosificacion},
                {R.id.btn_add_imgs_prueba_funcionamiento, R.id.recycler_imgs_prueba_funcionamiento},
                {R.id.btn_add_imgs_prueba_alta, R.id.recycler_imgs_prueba_alta}, {R.id.btn_add_imgs_prueba_baja, R.id.recycler_imgs_prueba_baja}};
        for (int[] boton : fotosPruebas) {
            vPruebas.findViewById(boton[0]).performClick();
            elegirDeLaGaleria(inicial, servidor.getCarpeta());
            RecyclerView lista = vPruebas.findViewById(boton[1]);
            // Each button gets one image, so its list must reach exactly one item before the next
            // button is used.
            esperar(() -> lista.getAdapter().getItemCount() == 1);
        }
        vPruebas.findViewById(R.id.btnGuardarPruebas).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3.2", valor("SELECT cn FROM principal_pruebasmec WHERE ca_orden = ?"));
        assertEquals("120", valor("SELECT vnt FROM principal_pruebasmec WHERE ca_orden = ?"));
        // The baja table gets exactly one row, while the main tests table only needs at least one.
        assertTrue(Integer.parseInt(valor("SELECT COUNT(*) FROM principal_pruebas WHERE ca_orden = ?")) > 0);
        assertEquals("1", valor("SELECT COUNT(*) FROM principal_pruebas_baja WHERE ca_orden = ?"));
        // Saving the tests removes the tabs fragment from its container.
        assertNull(inicial.getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial)); // pestañas cerradas
        // abiertas otra vez, las pruebas se guardan de nuevo sin perder sus cinco fotos. Los datos
        // guardados llenan los spinners: como Android, su listener espera al layout (la sombra de
        // Robolectric lo llamaría antes de que exista la vista de las pruebas)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            inicial.findViewById(R.id.btn_pruebas_flujo_inicial).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The tabs fragment is found again because reopening creates a new instance.
        tabs = inicial.getSupportFragmentManager().findFragmentById(R.id.cont_pruebas_flujo_inicial);
        tabs.getChildFragmentManager().getFragments().get(1).requireView().findViewById(R.id.btnGuardarPruebas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 5 rows across the five VM_ steps means the second save kept one photo per test
        // without duplicating or dropping any.
        assertEquals("5", valor("SELECT COUNT(*) FROM imagenes WHERE num_orden = ? AND paso IN ('VM_C', 'VM_D', 'VM_F', 'VM_PA', 'VM_PB')"));

        // Sellos: uno instalado y uno encontrado (este pide foto)
        inicial.findViewById(R.id.btn_sello_instalado_flujo_inicial).performClick();
        Intent sello = shadowOf(inicial).getNextStartedActivity();
        assertEquals(DiligenciarSelloActivity.Tipos.INSTALADOS, sello.getIntExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, -1));
        // The first installed seal is number 1.
        assertEquals(1, sello.getIntExtra(DiligenciarSelloActivity.ARG_NUM_SELLO, 0));
        assertEquals(ORDEN, sello.getStringExtra(DiligenciarSelloActivity.ARG_ORDEN));
        // The found seal below is filled with a photo, unlike this one. The same 2 and 3 passed
        // here show up as estado in the principal_sellos2 rows checked below.
        diligenciarSello(inicial, sello, "S-123", 2, false, servidor.getCarpeta());
        inicial.findViewById(R.id.btn_sello_encontrado_flujo_inicial).performClick();
        sello = shadowOf(inicial).getNextStartedActivity();
        assertEquals(DiligenciarSelloActivity.Tipos.ENCONTRADO, sello.getIntExtra(DiligenciarSelloActivity.ARG_TIPO_SELLO, -1));
        diligenciarSello(inicial, sello, "E-9", 3, true, servidor.getCarpeta());
        // lo que la impresión lee: principal_sellos2 por orden y aparato (1 instalado, 0 encontrado)
        assertEquals("S-123 2 2 1 3", valor("SELECT serial || ' ' || estado || ' ' || posicion || ' ' || tipo || ' ' || color"
                + " FROM principal_sellos2 WHERE ca_orden = ? AND aparato = 1"));
        assertEquals("E-9 3", valor("SELECT serial || ' ' || estado FROM principal_sellos2 WHERE ca_orden = ? AND aparato = 0"));

        inicial.findViewById(R.id.btn_continuar_flujo_inicial).performClick();
        // Continuing resolves the flow type for TO801, sets the step counter to 1, starts
        // FlujoNuevoActivity and finishes the initial screen.
        assertEquals("F_REVI", db.tipoFlujoMovil(ORDEN, "TO801"));
        assertEquals(1, ManagerOrden.getNPason(app));
        siguiente = shadowOf(inicial).getNextStartedActivity();
        assertEquals(FlujoNuevoActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(inicial.isFinishing());

        // Primer paso del flujo F_REVI (VS)
        FlujoNuevoActivity flujo = Robolectric.buildActivity(FlujoNuevoActivity.class, siguiente).setup().get();
        Spinner spnAccionFlujo = flujo.findViewById(R.id.spnAccionNuevo);
        // The spinner offers exactly the actions stored for TO801, step 1, flow F_REVI.
        assertEquals(OpenOsaccionFlujo.osaccionsToStrings(db.consultarOpenOsaccionsFlujo(
                "TIP_OS = ? AND NUM_PASO = ? AND TIP_FLUJO = ?", new String[]{"TO801", "1", "F_REVI"})).length,
                spnAccionFlujo.getAdapter().getCount());

        // Cada paso pide su acción y la foto del paso (RI: irregularidad y fotos de soporte); al
        // guardar el flujo se abre otra vez en el siguiente
        String[][] pasos = {{"VS", "VS01"}, {"VM", "VM01"}, {"RI", "RI03"}};
        for (int p = 0; p < pasos.length; p++) {
            // The first step reuses the activity built above; each later step builds a new one
            // from the intent the last save started.
            if (p > 0) {
                flujo = Robolectric.buildActivity(FlujoNuevoActivity.class, siguiente).setup().get();
            }
            assertEquals("Paso " + pasos[p][0], ((TextView) flujo.findViewById(R.id.txt_accion_paso_flujonuevo)).getText().toString());
            // ManagerOrden's step counter follows the loop: 1, 2, 3.
            assertEquals(p + 1, ManagerOrden.getNPason(app));
            ((TextView) flujo.findViewById(R.id.edtObservacionNuevo)).setText("obs " + pasos[p][0]);
            Spinner spn = flujo.findViewById(R.id.spnAccionNuevo);
            if (p < 2) {
                spn.setSelection(1);
                flujo.findViewById(R.id.btnTomarFotoFlujoNuevo).performClick();
                elegirDeLaGaleria(flujo, servidor.getCarpeta());
                // Waits until the activity's rutaImg field holds the gallery image before saving.
                esperarCampo(flujo, "rutaImg");
            } else {
                // el destino del medidor (0) deja RI01 y RI03; RI03 abre la irregularidad
                assertEquals(3, spn.getAdapter().getCount());
                // Position 2 is RI03, as the saved COD_AV check confirms.
                spn.setSelection(2);
                // Lets the selection take effect before the irregularity button is clicked.
                shadowOf(Looper.getMainLooper()).idle();
                flujo.findViewById(R.id.btn_add_irregularidades).performClick();
                // The screen starts the list for a result, so the request is captured and its
                // intent reused to build the list activity.
                ShadowActivity.IntentForResult pedido = shadowOf(flujo).getNextStartedActivityForResult();
                ListaIrregularidadesActivity lista = Robolectric.buildActivity(ListaIrregularidadesActivity.class, pedido.intent).setup().get();
                RecyclerView irregularidades = lista.findViewById(R.id.recycler_irregularidades);
                // The list is measured and laid out by hand so it binds its rows; without this,
                // getChildAt(5) would have no view. The 1600 px height must fit all six rows.
                irregularidades.measure(0, 0);
                irregularidades.layout(0, 0, 480, 1600);
                assertEquals(6, irregularidades.getAdapter().getItemCount());
                irregularidades.getChildAt(5).performClick(); // por descripción, la última: "SELLO DE TAPA VIOLADO" (id 5)
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(5, shadowOf(lista).getResultIntent().getIntExtra("extra_id_tipo_irregularidad_seleccionado", -1));
                // The result is delivered by hand, because the two activities were built
                // separately and nothing routes the result between them.
                shadowOf(flujo).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
                // la foto de soporte del detalle ya está en la lista; se agrega otra
                RecyclerView soporte = flujo.findViewById(R.id.recycler_imgs_soporte);
                // The support photo taken in the detail screen is already listed here, so adding
                // one makes two.
                assertEquals(1, soporte.getAdapter().getItemCount());
                flujo.findViewById(R.id.btn_add_img_soporte).performClick();
                elegirDeLaGaleria(flujo, servidor.getCarpeta());
                esperar(() -> soporte.getAdapter().getItemCount() == 2);
            }
            flujo.findViewById(R.id.btnGuardarFlujoNuevo).performClick();

            assertTrue(flujo.isFinishing());
            // One row per step number records the step name and the chosen action.
            Cursor filaPaso = db.realizarQuery("SELECT PASO, COD_AV FROM openr_nuevoflujopasos WHERE NUM_OS = ? AND NO_PASO = ?",
                    new String[]{ORDEN, String.valueOf(p + 1)});
            assertTrue(filaPaso.moveToFirst());
            assertEquals(pasos[p][0], filaPaso.getString(0));
            assertEquals(pasos[p][1], filaPaso.getString(1));
            filaPaso.close();
            // la visita lleva la empresa asignada con el prefijo 11 (07345 en open_ordenes)
            assertEquals("11345", valor("SELECT COD_EMP_ASIG FROM openr_visita WHERE NUM_OS = ? AND PASO = ?", pasos[p][0]));
            // VS and VM each keep one image under their own step name, while RI's photos are
            // stored under RI_S.
            if (p < 2) {
                assertEquals("1", valor("SELECT COUNT(*) FROM imagenes WHERE num_orden = ? AND paso = ?", pasos[p][0]));
            }
            // The intent from the save feeds the next iteration; after RI it is the one for
            // Paso4Activity.
            siguiente = shadowOf(flujo).getNextStartedActivity();
        }
        // Once the flow is complete, the step counter is reset to -1.
        assertEquals(-1, ManagerOrden.getNPason(app));
        assertEquals("5", valor("SELECT codigo_irreg FROM principal_irregularidades WHERE numorden = ?"));
        // ni VS01, ni VM01, ni RI03 tienen mano de obra en mano_obras
        assertEquals("0", valor("SELECT COUNT(*) FROM dato_manoobra WHERE do_orden = ?"));

        // Paso 4 lleva al cierre
        assertEquals(Paso4Activity.class.getName(), siguiente.getComponent().getClassName());
        Paso4Activity paso4 = Robolectric.buildActivity(Paso4Activity.class, siguiente).setup().get();
        // Paso4 starts Paso7 as soon as it is set up, with no input.
        siguiente = shadowOf(paso4).getNextStartedActivity();
        assertEquals(Paso7Activity.class.getName(), siguiente.getComponent().getClassName());

        // Paso 7: firmas del técnico y del usuario, acta de resguardo, impresión y cierre
        ActivityController<Paso7Activity> cierre = Robolectric.buildActivity(Paso7Activity.class, siguiente).setup();
        Paso7Activity paso7 = cierre.get();
        // lo que se guardó de "el usuario firma" se conserva al abrir de nuevo el cierre
        CompoundButton usuarioFirma = paso7.findViewById(R.id.switch_firma_usuario);
        assertTrue(usuarioFirma.isChecked());
        // Unchecking the switch must be saved at once, since a second instance built from the same
        // intent reads it back as off.
        usuarioFirma.setChecked(false);
        Paso7Activity otraVez = Robolectric.buildActivity(Paso7Activity.class, siguiente).setup().get();
        assertFalse(((CompoundButton) otraVez.findViewById(R.id.switch_firma_usuario)).isChecked());
        otraVez.finish();
        // The switch is turned back on so that principal_5 ends with usuario_firma 1.
        usuarioFirma.setChecked(true);

        paso7.findViewById(R.id.btn_add_img_acta_resguardo).performClick();
        elegirDeLaGaleria(paso7, servidor.getCarpeta());
        // Waits for the acta de resguardo image, stored under step 7_R.
        esperar(() -> db.getImagenes("num_orden = ? AND paso = ?", new String[]{ORDEN, "7_R"}).size() == 1);
        // sin firmas la orden no se guarda como ejecutada
        paso7.findViewById(R.id.btn_guardar7).performClick();
        // Idling runs anything posted by the save attempt, so the checks see its final effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paso7.isFinishing());
        assertNotEquals(3, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        firmar(cierre, R.id.btnFirmarTecnico, "tecnico", ORDEN);
        // Both signatures are taken before printing and saving.
        firmar(cierre, R.id.btnFirmarUsuario, "usuario", ORDEN);

        paso7.findViewById(R.id.btn_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        paso7.findViewById(R.id.btn_guardar7).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(paso7.isFinishing());
        assertEquals(3, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());
        // Ordering by name makes the rows come back as Tecnico, then Usuario.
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
        // The parsed text is compared with a tolerance of 1e-9, so only the exact stored numbers
        // pass.
        assertEquals(10.99345, Double.parseDouble(gps.getString(0)), 1e-9);
        assertEquals(-74.80123, Double.parseDouble(gps.getString(1)), 1e-9);
        gps.close();
        // The page counter is reset to -1 after the close.
        assertEquals(-1, ManagerOrden.getPagina(app));
        Cursor observacion = db.realizarQuery("SELECT ca_observacion FROM principal WHERE ca_orden = ?", new String[]{ORDEN});
        assertTrue(observacion.moveToFirst());
        // The observation text joins each step's text in step order, as "step: obs step; ", which
        // matches the setText calls in the loop.
        assertTrue(observacion.getString(0), observacion.getString(0).contains("VS: obs VS; VM: obs VM; RI: obs RI; "));
        observacion.close();
        // Each entry carries its own WHERE clause, so one parameter binds ORDEN, and the table
        // text is also the failure message.
        for (String tabla : new String[]{"clave_orden WHERE num_orden = ?", "principal_control WHERE ca_orden = ?", "openr_tipopago WHERE NUM_OS = ?"}) {
            Cursor filas = db.realizarQuery("SELECT COUNT(*) FROM " + tabla, new String[]{ORDEN});
            filas.moveToFirst();
            assertEquals(tabla, 1, filas.getInt(0));
            filas.close();
        }
        // No row may be written to the exceptions table during the whole run.
        Cursor excepciones = db.realizarQuery("SELECT COUNT(*) FROM " + sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper.TABLE_EXCEPCIONES, null);
        excepciones.moveToFirst();
        assertEquals(0, excepciones.getInt(0));
        excepciones.close();

        // Los envíos que arranca el cierre
        Intent envioOrdenes = shadowOf(paso7).getNextStartedService();
        assertEquals(EnviarOrdenesEjecutadasIntentServices.class.getName(), envioOrdenes.getComponent().getClassName());
        Intent envioImagenes = shadowOf(paso7).getNextStartedService();
        assertEquals(SendImagesIntentService.class.getName(), envioImagenes.getComponent().getClassName());
        // Each service is built and handleIntent is called directly, so the upload runs on the
        // test thread before the checks.
        Robolectric.buildIntentService(EnviarOrdenesEjecutadasIntentServices.class, envioOrdenes).create().handleIntent();
        Robolectric.buildIntentService(SendImagesIntentService.class, envioImagenes).create().handleIntent();

        // The server appends a "user order ejecutada" line to ordenes.log for the order it
        // received.
        String log = new String(Files.readAllBytes(new File(recibidos, "ordenes.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains(USUARIO + " " + ORDEN + " ejecutada"));
        File[] paquetes = new File(recibidos, "paquetes").listFiles();
        // Exactly one package file arrives, and it must contain the step table and the RI03 code
        // as a quoted literal.
        assertEquals(1, paquetes.length);
        String paquete = new String(Files.readAllBytes(paquetes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(paquete, paquete.contains("openr_nuevoflujopasos"));
        assertTrue(paquete, paquete.contains("'RI03'"));
        // Sending moves the order from 3 to 5.
        assertEquals(5, db.getVerOrdenMovil(ORDEN, USUARIO).getEstado());

        // Cada foto de la orden llegó al servidor y ninguna queda pendiente
        assertEquals(2, db.getImagenes("num_orden = ? AND paso = ?", new String[]{ORDEN, "RI_S"}).size()); // detalle y paso RI, una fila cada una
        for (String paso : new String[]{"RI_S", "VM_VM", "VM_C", "VM_D", "VM_F", "VM_PA", "VM_PB", "SELLO_E"}) {
            ArrayList<Imagen> fotos = db.getImagenes("num_orden = ? AND paso = ?", new String[]{ORDEN, paso});
            assertFalse(paso, fotos.isEmpty());
            for (Imagen enviada : fotos) {
                // The server files each image under imagenes/siprem_servienergia/ with the same
                // file name as its local path.
                assertTrue(enviada.getRuta(), new File(recibidos, "imagenes/siprem_servienergia/" + new File(enviada.getRuta()).getName()).isFile());
            }
        }
        assertTrue(db.getImagenesNoEnviadas().isEmpty());
        // No image row is left in the temporary state, including the detail photo that started out
        // that way.
        assertTrue(db.getImagenes("num_orden = ? AND estado = ?", new String[]{ORDEN, "temporal"}).isEmpty());
    }

    /** Primera columna de la consulta para la orden (y los demás argumentos). */
    private String valor(String sql, String... mas) {
        // ORDEN binds the first placeholder and the extra arguments follow in order, so a query
        // with two placeholders gets ORDEN and then mas[0].
        String[] args = new String[mas.length + 1];
        args[0] = ORDEN;
        System.arraycopy(mas, 0, args, 1, mas.length);
        Cursor c = db.realizarQuery(sql, args);
        // The result is null when the query returns no row, and the cursor is closed in both
        // cases.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void mapaMuestraLosDatosDeLaOrden() {
        // The position extra comes from the synced order, so the map screen has the order, its NIC
        // and its coordinates.
        Intent intent = new Intent(app, MapsActivity.class).putExtra("pos_orden", db.getPosicion(ORDEN));
        MapsActivity mapa = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ORDEN, ((TextView) mapa.findViewById(R.id.txt_det_orden)).getText().toString());
        assertEquals("7000103", ((TextView) mapa.findViewById(R.id.txt_det_nic)).getText().toString());
        mapa.findViewById(R.id.imgbtn_ir_googlemaps).performClick();
        // The navigation link takes the order's latitude and longitude as daddr.
        assertEquals("http://maps.google.com/maps?daddr=10.9512,-74.7841", shadowOf(mapa).getNextStartedActivity().getDataString());
    }

    @Test
    public void paso4PasaAlCierre() {
        // With no intent at all, Paso4 still starts Paso7 and finishes.
        Paso4Activity paso4 = Robolectric.buildActivity(Paso4Activity.class).setup().get();
        assertEquals(Paso7Activity.class.getName(), shadowOf(paso4).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paso4.isFinishing());
    }
}
