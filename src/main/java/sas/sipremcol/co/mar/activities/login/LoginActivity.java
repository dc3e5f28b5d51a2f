/*
 * Runs the sign-in screen. It checks the input fields, GPS, the network and unsent images, then
 * fetches a Firebase instance-ID token and posts the credentials and device details through the
 * Retrofit web service. On an "ok_login" reply it checks that the server clock falls in a window
 * from five minutes before to five minutes after the device clock. It then starts either the
 * service that sends executed orders, when some are pending, or the login-data sync service. Those
 * services report back through local broadcasts, which the inner receiver turns into toasts, error
 * counting, image-list refreshes and, after a successful sync, the move to the main screen.
 */
package sas.sipremcol.co.mar.activities.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.activities.CambioPassActivity;
import sas.sipremcol.co.mar.activities.MainActivity;
import sas.sipremcol.co.mar.activities.ReportarErrorActivity;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.dialogs.SendImagesDialog;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaLogin;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.intent.SyncDatosLoginIntentService;
import sas.sipremcol.co.mar.utils.NetworkUtils;
import sas.sipremcol.co.mar.utils.PermissionHelper;
import sas.sipremcol.co.mar.webService.SipremWebService;
import sas.sipremcol.co.mar.webService.WebServiceInstance;
import sas.sipremcol.co.utils.deprecated.utils.PermissionsUtils;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity implements SelectVehicleActions {

    /**
     * Plate picked in the vehicle dialog. It stays null until a plate is picked, and the login
     * request then sends an empty string in its place.
     */
    private String vehicleSelected;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private EditText editTextCompany;
    /**
     * Non-cancelable dialog that loginProcess opens. On the valid-clock path it stays up while a
     * background service runs, until a broadcast or a lifecycle callback closes it.
     */
    private ProgressDialog progressDialog;
    private SipremWebService sipremWebService;
    private AppDatabaseManager appDbManager;
    /**
     * Counts ACCION_ERROR_SYNC broadcasts. Once it passes 3, the next error shows an alert whose
     * button resets it to 0.
     */
    private int errorCounter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so service broadcasts reach this
     * screen only while it exists.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        final PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        // Permissions are requested first, since the device-id lookup and the services started
        // later depend on them.
        PermissionsUtils.INSTANCE.grantAllPermissions(this, permissionHelper.getPermissions(), permissionHelper.getPermissionsName());

        appDbManager = new AppDatabaseManager(this);
        // One web-service instance is built here and reused for every login attempt.
        sipremWebService = WebServiceInstance.getWebService("");
        errorCounter = 0;

        // Binds the input fields and builds the progress dialog before the receiver is registered,
        // because the receiver's cases use that dialog.
        instanceObjects();

        // Every action listed here has a matching case in LocalReceiver. A new action must be
        // added both here and there, or it is never delivered or never handled.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constantes.ACCION_FIN_EXITOSO_SYNC);
        filter.addAction(Constantes.ACCION_ERROR_SYNC);
        filter.addAction(Constantes.ACCION_INICIO_SYNC);
        filter.addAction(Constantes.ACCION_INICIO_ENVIAR_ORDENES);
        filter.addAction(Constantes.ACCION_ERROR_PERMISOS_SYNC);
        filter.addAction(Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES);
        filter.addAction(Constantes.ACCION_FIN_ENVIAR_ORDENES);

        receiver = new LoginActivity.LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /** Stores the chosen plate and shows it as "Placa: <plate>". */
    @Override
    public void onSelectVehicleClick(@NonNull String plate) {
        vehicleSelected = plate;
        ((TextView) findViewById(R.id.text_view_vehicle)).setText("Placa: " + plate);
    }


    /**
     * Binds the three input fields, installs the toolbar, hides the developer sign, builds the
     * progress dialog and wires the vehicle card to open the selection dialog.
     */
    private void instanceObjects() {

        Toolbar toolbar = findViewById(R.id.toolbar_app);
        TextView textViewDevelop = findViewById(R.id.text_view_develop_sign);
        editTextUsername = findViewById(R.id.edit_text_user);
        editTextPassword = findViewById(R.id.edit_text_password);
        editTextCompany = findViewById(R.id.edit_text_company);

        textViewDevelop.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sincronizando, espere un momento por favor...");
        progressDialog.setCancelable(false);

        findViewById(R.id.card_selectVehicle).setOnClickListener(v -> {
            // onSelectVehicleClick stores the chosen plate; a recreated dialog finds this screen
            // again as its listener.
            SelectVehicleDialog dialog = SelectVehicleDialog.newInstance(this);

            // If a fragment tagged "SelectVehicleDialog" is already present, the new instance is
            // never shown, so a double tap leaves only one dialog on screen.
            if (getSupportFragmentManager().findFragmentByTag("SelectVehicleDialog") != null) {
                dialog.dismiss();
            } else {
                dialog.show(getSupportFragmentManager(), "SelectVehicleDialog");
            }
        });
    }

    /**
     * Bound from the layout. It asks for confirmation and, on the positive button, opens the
     * incident-report screen.
     */
    public void actionClickHelp(View v) {
        new AlertDialog.Builder(this)
                .setTitle("Ayuda & Reporte de Incidencias")
                .setMessage("Se ha añadido un botón de acceso rápido para el panel de reportes de incidencias. ¿Desea reportar alguna incidencia?")
                .setPositiveButton("Si, reportar incidencia", (dialog, which) -> startActivity(new Intent(LoginActivity.this, ReportarErrorActivity.class)))
                .setNegativeButton("cancelar", null)
                .create().show();
    }

    public void actionClickRestorePassword(View view) {
    }

    /**
     * Bound from the layout. The token request starts only when verificarCampos passes;
     * loginProcess then receives the result asynchronously, and a failure shows the exception text
     * in a toast.
     */
    public void actionClickLogin(View v) {
        if (verificarCampos()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this::loginProcess)
                    .addOnFailureListener(e -> Toast.makeText(this, "Inconveniente con el token:" + e.toString(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Device identifier sent with the login. On API 28 and above it is ANDROID_ID from secure
     * settings. Below that it is the telephony device ID when READ_PHONE_STATE is granted and the
     * ID is non-null; otherwise it is "INVALID_IMEI".
     */
    private String getImei() {
        String imei;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // If the telephony service is null, requireNonNull throws, the catch prints
                    // the trace and the method falls through to "INVALID_IMEI".
                    if (Objects.requireNonNull(telephonyManager).getDeviceId() != null) {
                        return telephonyManager.getDeviceId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            imei = "INVALID_IMEI";
        }

        return imei;
    }

    /**
     * Shows the progress dialog, then sends the trimmed user, password and company, the plate or
     * "", the token, the app version, the device id, the kernel version, the SDK level and three
     * build fields. The enqueued callback handles the reply on the main thread.
     */
    private void loginProcess(InstanceIdResult instanceIdResult) {
        progressDialog.show();
        Timber.e("TOKEN obtenido");

        sipremWebService.enviarLogin("login",
                Objects.requireNonNull(editTextUsername.getText()).toString().trim()
                , Objects.requireNonNull(editTextPassword.getText()).toString().trim()
                , Objects.requireNonNull(editTextCompany.getText()).toString().trim()
                , vehicleSelected == null ? "" : vehicleSelected
                , instanceIdResult.getToken()
                , getString(R.string.app_version)
                , getImei(), System.getProperty("os.version")
                , String.valueOf(Build.VERSION.SDK_INT)
                , Build.DEVICE, Build.MODEL, Build.PRODUCT)
                .enqueue(new Callback<RespuestaLogin>() {
                    @Override
                    public void onResponse(Call<RespuestaLogin> call, Response<RespuestaLogin> response) {

                        // A non-2xx reply is logged with its raw response and only closes the
                        // progress dialog.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                RespuestaLogin respuestaLogin = response.body();
                                Snackbar.make(findViewById(R.id.coordinator_layout), "", Snackbar.LENGTH_LONG).setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);
                                String mensaje = respuestaLogin.getMensaje();

                                Timber.w("mensaje: %s", respuestaLogin.getMensaje());

                                // Each fail_* message closes the progress dialog and shows its own
                                // toast. A message that matches no case only closes the dialog.
                                switch (mensaje) {
                                    case "ok_login":
                                        //Verificamos que la fecha del dispositivo se encuentre dentro del rango de tiempo establecido

                                        String fechaServidor = respuestaLogin.getFecha();
                                        // The server must send fecha as "yyyy-MM-dd HH:mm", read
                                        // in the device's default time zone. If parsing fails,
                                        // dateServidor stays null and the requireNonNull check
                                        // below throws.
                                        SimpleDateFormat formatoServidor = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CANADA);
                                        Date dateServidor = null;
                                        try {
                                            dateServidor = formatoServidor.parse(fechaServidor);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        SimpleDateFormat formatoFechaDispositivo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                        SimpleDateFormat formatoHoraDispositivo = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                        String fechaDispositivo = formatoFechaDispositivo.format(new Date()) + " " + formatoHoraDispositivo.format(new Date());
                                        // Builds the accepted window around the device clock.
                                        // Example: at 10:32 the minute is set to 27, giving a
                                        // minimum of 10:27, and then to 37, giving a maximum of
                                        // 10:37. At 10:02 the minute becomes -3, and the lenient
                                        // Calendar rolls it back to 9:57.
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(new Date());
                                        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) - 5);
                                        Date dateMinima = cal.getTime();
                                        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 10);
                                        Date dateMaxima = cal.getTime();

                                        Timber.v("(fechaMinima) > 0 %s", Objects.requireNonNull(dateServidor).compareTo(dateMinima) > 0);
                                        Timber.v("(fechaMaxima) < 0 %s", dateServidor.compareTo(dateMaxima) < 0);

                                        // Both bounds are inclusive. The server time carries no
                                        // seconds while the bounds keep the device's seconds, so a
                                        // server time of exactly 10:37 fails against a maximum of
                                        // 10:37:20 only if it is later, and passes here.
                                        if ((dateServidor.compareTo(dateMinima) >= 0) && (dateServidor.compareTo(dateMaxima) <= 0)) {
                                            //Si la fecha es válida realizamos el siguiente IF para posteriormente realizar el correspondientel intent service:
                                            String sqlEnviarOrdenes = "SELECT COUNT(*) as total FROM open_ordenes WHERE ESTADO2 = ?";
                                            String[] whereArgsEnviarOrdenes = new String[]{"3"};

                                            Cursor cursorOrdenes = appDbManager.realizarQuery(sqlEnviarOrdenes, whereArgsEnviarOrdenes);

                                            // A cursor with no row counts as zero pending orders.
                                            if (cursorOrdenes.moveToFirst() && cursorOrdenes.getInt(0) > 0) {
                                                Intent ordenesIntent = new Intent(getApplicationContext(), EnviarOrdenesEjecutadasIntentServices.class);
                                                ordenesIntent.setAction("sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES");
                                                startService(ordenesIntent);
                                            } else {
                                                cursorOrdenes.close();
                                                Intent syncServiceIntent = new Intent(getApplicationContext(), SyncDatosLoginIntentService.class);
                                                syncServiceIntent.setAction(Constantes.ACCION_RUN_SYNC);
                                                syncServiceIntent.putExtra("usuario", editTextUsername.getText().toString().trim());
                                                // The company extra comes from the server reply, not
                                                // from the typed company field.
                                                syncServiceIntent.putExtra("empresa", respuestaLogin.getEmpresa());
                                                syncServiceIntent.putExtra("pass", editTextPassword.getText().toString().trim());
                                                syncServiceIntent.putExtra("version", getString(R.string.app_version));
                                                startService(syncServiceIntent);
                                            }
                                            // The else branch has already closed the cursor; this
                                            // check closes it after the send-orders branch.
                                            if (!cursorOrdenes.isClosed()) {
                                                cursorOrdenes.close();
                                            }

                                        } else {
                                            progressDialog.dismiss();
                                            new AlertDialog
                                                    .Builder(LoginActivity.this)
                                                    .setTitle("Advertencia")
                                                    .setMessage("La hora del dispositivo no se encuentra configurada correctamente, debe configurar la hora")
                                                    .setPositiveButton("Ir a ajuste", (dialog, which) -> startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
                                                    .create().show();
                                        }
                                        // dateServidor is non-null here, since the requireNonNull
                                        // call above would otherwise have thrown.
                                        Timber.v("fechaServidor %s", fechaServidor);
                                        Timber.v("fechaDispositivo %s", fechaDispositivo);
                                        Timber.v("dateServidor%s", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(dateServidor));
                                        Timber.v("dateMinima%s", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(dateMinima));
                                        Timber.v("dateMaxima%s", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(dateMaxima));

                                        break;

                                    case "fail_user":
                                        Toast.makeText(LoginActivity.this, "El usuario no existe", Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                        break;

                                    case "fail_pass":
                                        Toast.makeText(LoginActivity.this, "Contraseña incorrecta", Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                        break;

                                    case "fail_empresa":
                                        Toast.makeText(LoginActivity.this, "Código de empresa no valido", Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                        break;

                                    // Besides the toast, the alert's button opens the store
                                    // listing through the market scheme. If no app handles that
                                    // scheme, it falls back to the web listing.
                                    case "fail_version":
                                        Toast.makeText(LoginActivity.this, "Debe actualizar la aplicación.", Toast.LENGTH_LONG).show();
                                        new AlertDialog.Builder(LoginActivity.this).setTitle("Advertencia")
                                                .setMessage("Existe una versión más reciente de la aplicación, debe actualizarla para poder continuar")
                                                .setPositiveButton("Actualizar", (dialog, which) -> {
                                                    final String appPackageName = getPackageName();
                                                    Timber.v("packageName %s", appPackageName);
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }
                                                })
                                                .create().show();
                                        progressDialog.dismiss();
                                        break;

                                    case "fail_sesion":
                                        Toast.makeText(LoginActivity.this, "La sesión se encuentra iniciada en otro dispositivo", Toast.LENGTH_LONG).show();
                                        progressDialog.dismiss();
                                        break;

                                    // Both password-change replies open CambioPassActivity with
                                    // the trimmed user; the "new" extra is false here and true for
                                    // "cambiar_pass_nuevo".
                                    case "cambiar_pass":
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(LoginActivity.this, CambioPassActivity.class);
                                        intent.putExtra("user", editTextUsername.getText().toString().trim());
                                        intent.putExtra("new", false);
                                        startActivity(intent);
                                        break;

                                    case "cambiar_pass_nuevo":
                                        progressDialog.dismiss();
                                        intent = new Intent(LoginActivity.this, CambioPassActivity.class);
                                        intent.putExtra("user", editTextUsername.getText().toString().trim());
                                        intent.putExtra("new", true);
                                        startActivity(intent);
                                        break;

                                    default:
                                        progressDialog.dismiss();
                                        break;
                                }
                            }
                        } else {
                            Timber.e("Login: isSuccesful es falso");
                            Timber.e("Login raw%s", response.raw().toString());
                            progressDialog.dismiss();
                        }
                    }

                    // Runs when no HTTP reply arrives, for example on a network error or a body
                    // that cannot be converted. It logs the throwable's class and message, then
                    // closes the dialog.
                    @Override
                    public void onFailure(Call<RespuestaLogin> call, Throwable t) {
                        Timber.tag("Error").e("Login: error al enviar datos : " + t.getClass() + ": " + t.getMessage());
                        Toast.makeText(LoginActivity.this, "Verifique su conexión a internet.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Runs the checks in order and stops at the first failure: empty user, empty password, empty
     * company (each sets an error and takes focus), GPS off, no Wi-Fi or mobile data, then unsent
     * images. It returns true only when every check passes.
     */
    private boolean verificarCampos() {
        if (Objects.requireNonNull(editTextUsername.getText()).toString().trim().isEmpty()) {
            editTextUsername.setError("Este campo es obligatorio.");
            editTextUsername.requestFocus();
            return false;
        } else if (Objects.requireNonNull(editTextPassword.getText()).toString().trim().isEmpty()) {
            editTextPassword.setError("Este campo es obligatorio.");
            editTextPassword.requestFocus();
            return false;
        } else if (Objects.requireNonNull(editTextCompany.getText()).toString().trim().isEmpty()) {
            editTextCompany.setError("Este campo es obligatorio.");
            editTextCompany.requestFocus();
            return false;
        } else {
            //El usuario ha ingresado los campos correctamente y se realiza verificaciones extra.
            //Verficiar si el GPS se encuentra activo.
            LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            // When the location service is null, the GPS check is skipped instead of blocking
            // login.
            if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                new AlertDialog.Builder(this)
                        .setTitle("Advertencia")
                        .setMessage("Debe activar el GPS para poder continuar")
                        .setPositiveButton("Ir a ajustes", (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                        .create().show();
                return false;
            }

            // Login requires either a Wi-Fi or a mobile-data connection, as reported by
            // NetworkUtils.
            if (!NetworkUtils.areConnectedToWifi(this) && !NetworkUtils.areConnectedToMobileData(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("Advertencia")
                        .setMessage("Asegúrate de estar conectado a una red WiFi o a una conexión de datos móbiles estables.")
                        .setPositiveButton("Entiendo", null)
                        .create().show();
                return false;
            }

            //Si las imagenes no han sido enviadas no se podrá iniciar sesión.
            if (appDbManager.getImagenes("estado = ? OR estado = ?", new String[]{"no_enviada", "ruta_nula"}).size() > 0) {
                Toast.makeText(LoginActivity.this, "Debe enviar las imagenes primero", Toast.LENGTH_SHORT).show();

                // Sync dialog
                SendImagesDialog
                        .getInstance()
                        .show(getSupportFragmentManager(), "DIALOG_SEND_IMAGES");

                return false;
            }

            return true;
        }

    }


    /**
     * Closing the dialog here keeps it from staying attached while the screen is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    /**
     * Unregistering matches the registration in onCreate, so the receiver never outlives this
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Handles the broadcasts that the send-orders and sync services post through
     * LocalBroadcastManager, which delivers them on the main thread. Every case runs inside a try
     * block, so an exception in one case is only printed.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Timber.v("Se recibio un intent de SyncService accion: %s", intent.getAction());

                try {
                    switch (intent.getAction()) {
                        // After a successful sync it closes the send-images dialog if one is open,
                        // opens MainActivity with show_whats_new set to true and finishes this
                        // screen.
                        case Constantes.ACCION_FIN_EXITOSO_SYNC:
                            if (getSupportFragmentManager().findFragmentByTag("DIALOG_SEND_IMAGES") != null) {
                                ((SendImagesDialog) getSupportFragmentManager().findFragmentByTag("DIALOG_SEND_IMAGES"))
                                        .dismiss();
                            }

                            startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("show_whats_new", true));
                            finish();

                            if (!isFinishing()) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            break;


                        // The sync-start and order-send-start broadcasts both show the same toast,
                        // and neither changes the progress dialog.
                        case Constantes.ACCION_INICIO_SYNC:
                        case Constantes.ACCION_INICIO_ENVIAR_ORDENES:
                            Toast.makeText(LoginActivity.this, "Enviando órdenes, espere un momento por favor...", Toast.LENGTH_LONG).show();
                            break;

                        case Constantes.ACCION_ERROR_SYNC:

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Trace: the counter starts at 0. Errors one through four each raise
                            // it (to 4) and show the msg extra. The fifth error finds 4 > 3 and
                            // shows the alert without incrementing, and tapping "Entiendo" sets
                            // the counter back to 0.
                            if (errorCounter > 3) {
                                new AlertDialog.Builder(LoginActivity.this)
                                        .setTitle("Error")
                                        .setMessage("Verifique si su conexión a la red es estable, en caso de serlo y continue presentando el problema, por favor comuniquese con el administrador")
                                        .setPositiveButton("Entiendo", (dialog, which) -> errorCounter = 0)
                                        .create().show();
                            } else {
                                errorCounter++;
                                // Expects a "msg" extra. Without extras, getString is called on
                                // null, the outer catch prints the exception and no toast appears,
                                // though the counter has already been raised.
                                Toast.makeText(LoginActivity.this, "Error: " + intent.getExtras().getString("msg"), Toast.LENGTH_LONG).show();
                            }
                            break;

                        // Sent when the sync lacks permissions; it closes the dialog and asks the
                        // user to grant them.
                        case Constantes.ACCION_ERROR_PERMISOS_SYNC:

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(context, "Debe conceder los permisos.", Toast.LENGTH_SHORT).show();
                            break;


                        // Refreshes the list only while the send-images dialog is open; otherwise
                        // the broadcast is ignored.
                        case Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES:
                            if (getSupportFragmentManager().findFragmentByTag("DIALOG_SEND_IMAGES") != null) {
                                ((SendImagesDialog) getSupportFragmentManager().findFragmentByTag("DIALOG_SEND_IMAGES"))
                                        .updateImageList();
                                Timber.e("Update from activity");
                            }

                            break;

                        // Marks the end of the send-orders service. It closes the dialog and
                        // confirms in a toast, and login must then be pressed again to start a
                        // sync.
                        case Constantes.ACCION_FIN_ENVIAR_ORDENES:
                            //Oculta progress dialog
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(LoginActivity.this, "Ordenes enviadas correctamente", Toast.LENGTH_LONG).show();
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
