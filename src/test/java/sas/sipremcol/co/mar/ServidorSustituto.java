package sas.sipremcol.co.mar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPedirTablasSipremOff;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.webService.WebServiceInstance;
import stubserver.StandInServer;

/**
 * The stand-in server of stubs/, started in-process on a free loopback port for each test; the
 * setting Constantes.PROPIEDAD_SERVIDOR points the app at it. What it receives goes to a folder
 * inside a temporary folder that tests may also use for their own files.
 * <p>
 * sincronizar and iniciarSesion write the app's database: chain this rule inside BaseDeDatosNueva
 * (RuleChain.outerRule(new BaseDeDatosNueva()).around(servidor)) or call them from a @Before.
 */
public class ServidorSustituto extends ExternalResource {

    private final TemporaryFolder carpeta = new TemporaryFolder();
    private StandInServer servidor;
    private File recibidos;

    @Override
    protected void before() throws Throwable {
        carpeta.create();
        recibidos = carpeta.newFolder("recibidos");
        servidor = new StandInServer();
        servidor.start(0, new File("stubs/stubserver/data"), recibidos);
        System.setProperty(Constantes.PROPIEDAD_SERVIDOR, servidor.getBaseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(Constantes.PROPIEDAD_SERVIDOR);
        servidor.stop();
        carpeta.delete();
    }

    public String getBaseUrl() {
        return servidor.getBaseUrl();
    }

    /** The folder where the server keeps what it received (logs, packages, images...). */
    public File getRecibidos() {
        return recibidos;
    }

    /** The test's temporary folder (the received folder is inside it). */
    public TemporaryFolder getCarpeta() {
        return carpeta;
    }

    /** The server's tables for the user into the app's database, as SyncDatosLoginIntentService does. */
    public void sincronizar(String usuario) throws IOException {
        AppDatabaseManager db = new AppDatabaseManager(RuntimeEnvironment.getApplication());
        RespuestaPedirTablasSipremOff respuesta = WebServiceInstance.getWebService("test")
                .pedirTodasLasTablasSipremOff(usuario, "siprem_servienergia", "1.0.0").execute().body();
        for (int a = 0; a < respuesta.getTabla().length; a++) {
            db.ejecutarSQL("DELETE FROM " + respuesta.getTabla()[a], null);
            for (String sql : respuesta.getCadena()[a].split(";")) {
                db.ejecutarSQL(sql, null);
            }
        }
    }

    /** An open session of the user, as the login leaves it. */
    public void iniciarSesion(String usuario, String pass, String empresa) {
        Login login = new Login();
        login.setUsuario(usuario);
        login.setPass(pass);
        login.setEmpresa(empresa);
        ManagerLogin.insertarLogin(RuntimeEnvironment.getApplication(), login);
    }

    /**
     * The permissions the manifest requests granted, as an install allows them, and the GPS on.
     * Android 13 and later never grant the legacy storage permissions.
     */
    public static void permitirYEncenderGps() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(Arrays.stream(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                    .filter(permiso -> !permiso.endsWith("_EXTERNAL_STORAGE")).toArray(String[]::new));
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A connected Wi-Fi network. */
    public static void conectarRed() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
