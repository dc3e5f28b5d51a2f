/*
 * Calls the SipremWebService client against the in-process ServidorSustituto and checks the parsed
 * response bodies. Each call is run synchronously with execute(). The tests cover the login result
 * codes, the sync tables and the SQL they carry, sending executed orders, order requests by NIC,
 * safety answers and questions, and the vehicles list from its own base URL. The sync test also
 * runs the returned SQL in the app's own database and queries the result.
 */
package sas.sipremcol.co.mar.webService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import sas.sipremcol.co.mar.ServidorSustituto;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.database.BaseDeDatosNueva;
import sas.sipremcol.co.mar.models.forResponse.FetchVehiclesResponse;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.data.Posicion;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosOrden;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosTabla;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.PaqueteOrdenesRealizadas;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaLogin;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPedirTablasSipremOff;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.utils.Constantes;

/**
 * The app's client against the stand-in server of stubs/, started in-process on a free loopback
 * port; the setting mar.servidor points the base URLs at it.
 */
@RunWith(RobolectricTestRunner.class)
public class SipremWebServiceTest {

    /**
     * User id and company database name passed to nearly every call; the sync test also filters
     * open_ordenes by USUARIO.
     */
    private static final String USUARIO = "1045123456";
    private static final String BD = "siprem_servienergia";

    private final ServidorSustituto servidor = new ServidorSustituto();

    /**
     * BaseDeDatosNueva is the outer rule, so it is set up before the server rule and torn down
     * after it.
     */
    @Rule
    public final RuleChain reglas = RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor);

    private SipremWebService webService;

    @Before
    public void iniciarServidor() {
        // Every test stops here unless the base URL points at the loopback host, where the
        // in-process server listens.
        assertTrue(Constantes.getBaseUrl().startsWith("http://127.0.0.1:"));
        webService = WebServiceInstance.getWebService("test");
    }

    /**
     * Fixed values fill the device, token and version parameters, so the tests vary only the user
     * and the password.
     */
    private RespuestaLogin login(String usuario, String pass) throws Exception {
        return webService.enviarLogin("login", usuario, pass, "SERV", "", "token-prueba", "1.0.0",
                "imei-prueba", "6.1", "35", "robolectric", "robolectric", "robolectric").execute().body();
    }

    @Test
    public void loginCorrectoDevuelveOkLoginConLaFechaDelServidor() throws Exception {
        RespuestaLogin respuesta = login(USUARIO, "clave123");

        assertEquals("ok_login", respuesta.getMensaje());
        assertEquals(BD, respuesta.getEmpresa());
        // LoginActivity reads it as "yyyy-MM-dd HH:mm" and wants it within five minutes of the device
        Date fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CANADA).parse(respuesta.getFecha());
        assertTrue(Math.abs(fecha.getTime() - System.currentTimeMillis()) < 2 * 60 * 1000L);
    }

    @Test
    public void loginConClaveErradaDevuelveFailPass() throws Exception {
        // Four user and password pairs give four different result strings: a wrong password, an
        // unknown user, and two accounts answered with cambiar_pass_nuevo and fail_sesion.
        assertEquals("fail_pass", login(USUARIO, "otra-clave").getMensaje());
        assertEquals("fail_user", login("999", "clave123").getMensaje());
        assertEquals("cambiar_pass_nuevo", login("1046000111", "temporal1").getMensaje());
        assertEquals("fail_sesion", login("1046000333", "clave789").getMensaje());
    }

    @Test
    public void lasSentenciasDeLaSincronizacionEntranEnLaBaseDeLaApp() throws Exception {
        RespuestaPedirTablasSipremOff respuesta = webService.pedirTodasLasTablasSipremOff(USUARIO, BD, "1.0.0").execute().body();
        assertNotNull(respuesta);
        String[] tablas = respuesta.getTabla();
        String[] cadena = respuesta.getCadena();
        // tabla and cadena are parallel arrays, with cadena[a] holding the SQL for tabla[a], so
        // their lengths must match.
        assertEquals(tablas.length, cadena.length);
        assertTrue(Arrays.asList(tablas).containsAll(Arrays.asList("open_ordenes", "open_datosum", "open_aparatos", "open_apaconen", "clientes")));

        // as SyncDatosLoginIntentService runs them
        AppDatabaseManager db = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        for (int a = 0; a < tablas.length; a++) {
            // One cadena entry can hold several statements joined by ';', and each is run on its
            // own; split drops trailing empty pieces, so a final ';' adds no statement.
            for (String sql : cadena[a].split(";")) {
                db.ejecutarSQL(sql, null);
            }
        }

        Set<String> tipos = new HashSet<>();
        // The inner joins count only orders that have rows in all four tables, and an order with
        // two devices or readings would appear twice, so the count of 5 checks the joined rows
        // together.
        Cursor ordenes = db.realizarQuery("SELECT o.NUM_OS, o.TIP_OS, d.NOM_CLI, a.NUM_APA, c.LECT FROM open_ordenes o"
                + " JOIN open_datosum d ON d.NIS_RAD = o.NIS_RAD AND d.NUM_LOTE = o.NUM_LOTE"
                + " JOIN open_aparatos a ON a.NUM_OS = o.NUM_OS"
                + " JOIN open_apaconen c ON c.NUM_OS = o.NUM_OS WHERE o.USUARIO = ?", new String[]{USUARIO});
        while (ordenes.moveToNext()) {
            tipos.add(ordenes.getString(1));
            assertNotNull(ordenes.getString(2));
            // parseInt throws, and the test fails, if the reading LECT is not an integer string;
            // its value is not used.
            Integer.parseInt(ordenes.getString(4));
        }
        assertEquals(5, ordenes.getCount());
        ordenes.close();
        // Five rows with five distinct TIP_OS values means each returned order has a different
        // type.
        assertEquals(5, tipos.size());

        Cursor otros = db.realizarQuery("SELECT COUNT(*) FROM open_ordenes WHERE USUARIO <> ?", new String[]{USUARIO});
        otros.moveToFirst();
        // No rows belonging to other users may reach the app's database through the sync.
        assertEquals(0, otros.getInt(0));
        otros.close();

        assertEquals(2, respuesta.getPeticionesOrdenes().size());
        // Two order requests come back with the sync; the first has latitude 10.99312, compared as
        // a double with a 1e-9 tolerance.
        assertEquals(10.99312, respuesta.getPeticionesOrdenes().get(0).getPosicion().getLatitud(), 1e-9);
    }

    @Test
    public void unaOrdenEjecutadaNoVuelveEnLaSiguienteSincronizacion() throws Exception {
        ArrayList<DatosTabla> tablas = new ArrayList<>();
        // DatosTabla pairs a table name with the SQL values tuple of one row, here a 'principal'
        // row for order 7401001.
        tablas.add(new DatosTabla("principal", "(null, 'A-1', '7000101', '7401001')"));
        ArrayList<DatosOrden> datos = new ArrayList<>();
        datos.add(new DatosOrden("7401001", "L101-240603", "2024-06-03", "10:00", tablas));
        Mensaje mensaje = webService.enviarPaqueteOrdenesRealizadas(new PaqueteOrdenesRealizadas(datos, BD, USUARIO, "2024-06-03 10:05:00")).execute().body();
        assertEquals("ok", mensaje.getMensaje());

        String[] cadena = webService.pedirTodasLasTablasSipremOff(USUARIO, BD, "1.0.0").execute().body().getCadena();
        // Joining every SQL string lets one contains call check that the sent order appears
        // nowhere in the next sync.
        assertFalse(String.join(";", cadena).contains("7401001"));

        ArrayList<DatosOrden> ajena = new ArrayList<>();
        ajena.add(new DatosOrden("7401006", "L102-240603", "2024-06-03", "10:00", tablas));
        // The same tables sent under order 7401006 are refused with orden_no_asignada instead of
        // ok.
        assertEquals("orden_no_asignada", webService.enviarPaqueteOrdenesRealizadas(
                new PaqueteOrdenesRealizadas(ajena, BD, USUARIO, "2024-06-03 10:05:00")).execute().body().getMensaje());
    }

    @Test
    public void unaPeticionConUnNicYaPedidoDevuelveExisteNic() throws Exception {
        PeticionOrden peticion = new PeticionOrden();
        peticion.setNic("7000300");
        peticion.setDireccion("CL 80 # 50-10");
        peticion.setUsuario(USUARIO);
        peticion.setEmpresa(BD);
        peticion.setPosicion(new Posicion(10.99, -74.81));

        Mensaje primera = webService.pedirGenerarOrden(peticion).execute().body();
        assertEquals("ok", primera.getMensaje());
        assertTrue(primera.getId() > 2);
        // Asking again with the same NIC creates no new order: the answer is existe_nic with the
        // id of the first request.
        Mensaje segunda = webService.pedirGenerarOrden(peticion).execute().body();
        assertEquals("existe_nic", segunda.getMensaje());
        assertEquals(primera.getId(), segunda.getId());

        peticion.setNic("7000102"); // NIC of an open order
        assertEquals("existe_nic", webService.pedirGenerarOrden(peticion).execute().body().getMensaje());
    }

    @Test
    public void lasRespuestasDeSeguridadEnviadasVuelvenEnLaLista() throws Exception {
        PrincipalRespuestasSeguridad respuestas = new PrincipalRespuestasSeguridad();
        respuestas.setUsuario(USUARIO);
        respuestas.setFecha("2024-06-03");
        respuestas.setP4(1);
        respuestas.setEstado(1);
        respuestas.setObservacion("Casco con grieta");
        // getValoresRespuestas and getNombreTabla supply the row values and table name to the
        // generic manageTabla call with the insertTabla action.
        Mensaje mensaje = webService.enviarTabla("manageTabla", "insertTabla", respuestas.getValoresRespuestas(),
                respuestas.getNombreTabla(), BD).execute().body();
        assertEquals("ok", mensaje.getMensaje());

        RespuestaPrincipalRespuestasSeguridad lista = webService.pedirTablaRespuestaUsuario("listarTabla", USUARIO, BD,
                "principal_respuestas_seguridad").execute().body();
        // The list holds one earlier answer plus the one just sent, which comes last, at index 1,
        // carrying the id the insert returned.
        assertEquals(2, lista.getPrincipal_respuestas_seguridad().size());
        PrincipalRespuestasSeguridad ultima = lista.getPrincipal_respuestas_seguridad().get(1);
        assertEquals(mensaje.getId(), ultima.getId());
        assertEquals(1, ultima.getP4());
        assertEquals("Casco con grieta", ultima.getObservacion());

        // The questions are read through the same listarTabla call, from their own table, and
        // there are 20 of them.
        assertEquals(20, webService.pedirTablaPreguntas("listarTabla", BD, "principal_preguntas_seguridad")
                .execute().body().getPrincipal_preguntas_seguridad().size());
    }

    @Test
    public void losVehiculosActivosVienenDeLaUrlDeVehiculos() throws Exception {
        // The vehicles endpoint has its own base URL, so a separate client is built for it instead
        // of reusing webService.
        FetchVehiclesResponse respuesta = WebServiceInstance.getCustomWebService("test", Constantes.getBaseUrlVehicles())
                .fetchVehicles().execute().body();
        assertEquals("success", respuesta.getStatus());
        assertEquals(3, respuesta.getData().size());
        assertEquals("KLM123", respuesta.getData().get(0).getPlaca());
    }
}
