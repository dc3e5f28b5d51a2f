/*
 * Main screen for a logged-in technician. A pager holds four lists: three of orders grouped by
 * state and one of order requests. A drawer menu and an action button both dispatch through
 * ejecutarAccion. onCreate sends the user to the login when no user is stored; otherwise it builds
 * the tabs, registers a local broadcast receiver and schedules the connection job.
 * actualizarListas refills every list from the database in onResume, when a broadcast arrives and
 * after an order request returns. Once setup is done, onCreate may also open the daily
 * questionnaire or, after that is completed, the usage tutorial.
 */
package sas.sipremcol.co.mar.activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Map;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.activities.login.LoginActivity;
import sas.sipremcol.co.mar.adapters.TextWithIDAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.databinding.ActivityMainBinding;
import sas.sipremcol.co.mar.dialogs.SendImagesDialog;
import sas.sipremcol.co.mar.dialogs.ShowNotificationContentDialog;
import sas.sipremcol.co.mar.dialogs.WhatsNew;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forAdapters.TextWithID;
import sas.sipremcol.co.mar.models.forDatabase.Notification;
import sas.sipremcol.co.mar.services.intent.EnviarOrdenesEjecutadasIntentServices;
import sas.sipremcol.co.mar.services.jobServices.ConnectionJobService;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.EnviadorArchivos;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.mar.utils.MaterialMovementsUtil;

import timber.log.Timber;

/**
 * Pantalla principal: las órdenes del técnico en pestañas por estado y sus peticiones de orden,
 * el menú lateral y el botón de acciones con los envíos, las notificaciones, el cambio de
 * contraseña y el cierre de sesión.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    public static final String EXTRA_SHOW_WHATS_NEW = "show_whats_new";
    /**
     * Request code for PedirOrdenActivity, checked in onActivityResult.
     */
    private static final int COD_PEDIR_ORDEN = 1201;
    /**
     * Fixed job id. Scheduling again under the same id replaces the pending job instead of adding
     * a second one.
     */
    private static final int ID_JOB_CONEXION = 1301;

    /**
     * Estados (ESTADO2) de cada pestaña de órdenes: por ejecutar (sin ejecutar, comprometida, en
     * ejecución), ejecutadas (ejecutada, enviada) y reprogramadas o desasignadas.
     */
    private static final int[][] ESTADOS_PESTANAS = {{1, 4, 2}, {3, 5}, {10, 11, 6}};
    /**
     * Four titles for three state groups. Tabs 0 to 2 use ESTADOS_PESTANAS by index; the fourth
     * tab has no states and holds the order requests.
     */
    private static final int[] TITULOS_PESTANAS = {R.string.main_tab_pendientes, R.string.main_tab_ejecutadas,
            R.string.main_tab_reprogramadas, R.string.main_tab_peticiones};

    private ActivityMainBinding binding;
    private AppDatabaseManager appDatabaseManager;
    private String usuario;
    /**
     * Adapter i shows the states in ESTADOS_PESTANAS[i]. configurarPestanas adds them in that
     * order.
     */
    private final ArrayList<TextWithIDAdapter> adaptadoresOrdenes = new ArrayList<>();
    private TextWithIDAdapter adapterPeticiones;

    /**
     * Any of the three actions registered in onCreate triggers a full reload of all four lists.
     */
    private final BroadcastReceiver receptorActualizar = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.tag(TAG).v("Actualizar listas: %s", intent.getAction());
            actualizarListas();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an open session there is nothing to show: back to the login.
        usuario = ManagerLogin.getUsuarioLogueado(this);
        if (usuario.isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarApp);
        appDatabaseManager = new AppDatabaseManager(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbarApp,
                R.string.main_abrir_menu, R.string.main_cerrar_menu);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Drawer items and the action dialog share ejecutarAccion. Returning true marks the item
        // as handled.
        binding.navigationView.setNavigationItemSelectedListener(item -> {
            binding.drawerLayout.closeDrawers();
            ejecutarAccion(item.getItemId());
            return true;
        });

        configurarPestanas();

        binding.fabIrPedirOrden.setOnClickListener(v ->
                startActivityForResult(new Intent(this, PedirOrdenActivity.class), COD_PEDIR_ORDEN));
        binding.fabSpeedDial.setOnClickListener(v -> mostrarAcciones());

        IntentFilter filtro = new IntentFilter();
        filtro.addAction(Constantes.ACCION_ACTUALIZAR_LISTA_ORDENES);
        filtro.addAction(Constantes.ACTION_UPDATE_MATERIALS_LIST);
        filtro.addAction(Constantes.ACTION_UPDATE_NOTIFICATIONS_LIST);
        // Registered here and unregistered in onDestroy, so refresh broadcasts only reach this
        // screen while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorActualizar, filtro);

        programarConnectionJobService();

        // Requiring a null savedInstanceState limits the dialog to a fresh start, so a rotation
        // does not show it again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SHOW_WHATS_NEW, false)) {
            WhatsNew.getInstance().show(getSupportFragmentManager(), "DIALOG_WHATS_NEW");
        }

        // El cuestionario de seguridad del día va primero; al guardarlo vuelve a esta pantalla,
        // que entonces muestra el tutorial si aún no se ha visto.
        if (appDatabaseManager.getEstadoCuestionarioInicial(usuario) != 2) {
            startActivity(new Intent(this, CuestionarioInicialActivity.class));
        } else if (getSharedPreferences(Constantes.Preferencias.PREFERENCIA_TUTORIAL, MODE_PRIVATE)
                .getBoolean(Constantes.Preferencias.MOSTRAR_TUTORIAL_USO, true)) {
            startActivity(new Intent(this, TutorialUsoActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // binding stays null when onCreate sent the user to the login, and then there are no
        // adapters to fill.
        if (binding != null) {
            actualizarListas();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receptorActualizar);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK shows the request-sent message and RESULT_FIRST_USER the NIC-exists message.
        // Any result, including a cancel, refreshes the lists.
        if (requestCode == COD_PEDIR_ORDEN) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.main_peticion_enviada, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_FIRST_USER) {
                Toast.makeText(this, R.string.main_peticion_nic_existe, Toast.LENGTH_LONG).show();
            }
            actualizarListas();
        }
    }

    /**
     * Builds one ListView per title and keeps them all in an array, so the pager adds and removes
     * the same views instead of creating new ones. Each list starts empty and is filled by
     * actualizarListas.
     */
    private void configurarPestanas() {
        final ListView[] listas = new ListView[TITULOS_PESTANAS.length];
        for (int i = 0; i < listas.length; i++) {
            listas[i] = new ListView(this);
            TextWithIDAdapter adapter = new TextWithIDAdapter(this, new ArrayList<>());
            listas[i].setAdapter(adapter);
            // An index below the number of state groups makes an order tab whose items open the
            // order. The last index becomes the requests tab.
            if (i < ESTADOS_PESTANAS.length) {
                adaptadoresOrdenes.add(adapter);
                listas[i].setOnItemClickListener((parent, view, position, id) ->
                        abrirOrden(((TextWithID) parent.getItemAtPosition(position)).getId()));
            } else {
                adapterPeticiones = adapter;
                listas[i].setOnItemClickListener((parent, view, position, id) ->
                        abrirPeticion(((TextWithID) parent.getItemAtPosition(position)).getId()));
            }
        }

        binding.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return listas.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(listas[position]);
                return listas[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITULOS_PESTANAS[position]);
            }
        });
        binding.tabs.setupWithViewPager(binding.pager);
    }

    /**
     * Vuelve a leer de la base de datos las órdenes de cada pestaña y las peticiones.
     */
    private void actualizarListas() {
        // Each tab is cleared and reloaded in full. For example, tab 1 receives the user's orders
        // in states 3 and 5.
        for (int i = 0; i < adaptadoresOrdenes.size(); i++) {
            TextWithIDAdapter adapter = adaptadoresOrdenes.get(i);
            adapter.clear();
            adapter.addAll(appDatabaseManager.listarOrdenesPorEstado(usuario, ESTADOS_PESTANAS[i]));
        }
        adapterPeticiones.clear();
        adapterPeticiones.addAll(appDatabaseManager.listarPeticionesDeOrden());
    }

    private void abrirOrden(String numOrden) {
        Timber.tag(TAG).v("Abrir orden %s", numOrden);
        // The order number is stored in ManagerOrden, where the order screens, such as
        // FlujoInicialActivity and MapsActivity, read it back.
        ManagerOrden.setOrden(this, numOrden);
        startActivity(new Intent(this, VerOrdenMovilActivity.class));
    }

    private void abrirPeticion(String idPeticion) {
        Intent intent = new Intent(this, DetallesPeticionOrdenActivity.class);
        // Request ids arrive as text from the list item and are parsed back into the int the
        // details screen takes.
        intent.putExtra(DetallesPeticionOrdenActivity.Extras.ID_PETICION, Integer.parseInt(idPeticion));
        startActivity(intent);
    }

    /**
     * El botón de acciones muestra los envíos del menú lateral.
     */
    private void mostrarAcciones() {
        // acciones and titulos are parallel arrays: the dialog's index picks the menu id, so both
        // must keep the same order.
        final int[] acciones = {R.id.item_enviar_imagenes, R.id.item_enviar_ordenes, R.id.item_enviar_informe};
        String[] titulos = {getString(R.string.enviar_imagenes), getString(R.string.main_enviar_ordenes),
                getString(R.string.main_enviar_informe)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_acciones)
                .setItems(titulos, (dialog, which) -> ejecutarAccion(acciones[which]))
                .show();
    }

    /**
     * Ids not handled here do nothing.
     */
    private void ejecutarAccion(int idAccion) {
        if (idAccion == R.id.item_notificaciones) {
            mostrarNotificaciones();
        } else if (idAccion == R.id.item_enviar_imagenes) {
            SendImagesDialog.getInstance().show(getSupportFragmentManager(), "DIALOG_SEND_IMAGES");
        } else if (idAccion == R.id.item_enviar_ordenes) {
            Intent intent = new Intent(this, EnviarOrdenesEjecutadasIntentServices.class);
            intent.setAction(Constantes.ACTION_RUN_SERVICE_SEND_ORDERS);
            startService(intent);
        } else if (idAccion == R.id.item_enviar_informe) {
            enviarInforme();
        } else if (idAccion == R.id.item_como_enviar_informe) {
            startActivity(new Intent(this, TutorialEnviarBDActivity.class));
        } else if (idAccion == R.id.item_cambiar_contrasena) {
            // The extras are the user name and "new" set to false; CambioPassActivity passes them
            // on unchanged.
            Intent intent = new Intent(this, CambioPassActivity.class);
            intent.putExtra("user", usuario);
            intent.putExtra("new", false);
            startActivity(intent);
        } else if (idAccion == R.id.item_cerrar_sesion) {
            // The logout is recorded before returning to the login, and finish keeps this screen
            // off the back stack.
            ManagerLogin.insertarLogout(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Sube la base de datos del teléfono al servidor como informe, fuera del hilo principal.
     */
    private void enviarInforme() {
        Toast.makeText(this, R.string.main_enviando_informe, Toast.LENGTH_SHORT).show();
        // The database path is taken on the main thread before the upload starts. The upload runs
        // on a plain thread, and the result toast is posted back with runOnUiThread.
        final String ruta = appDatabaseManager.abrirEnModoEscritura().getPath();
        new Thread(() -> {
            int resultado = EnviadorArchivos.uploadFile(ruta, usuario, DatabaseInstancesHelper.DATABASE_NAME);
            Timber.tag(TAG).v("Envío del informe: %d", resultado);
            runOnUiThread(() -> Toast.makeText(this, resultado == EnviadorArchivos.ENVIO_EXITOSO
                    ? R.string.main_informe_enviado : R.string.main_informe_no_enviado, Toast.LENGTH_LONG).show());
        }).start();
    }

    /**
     * Lista las notificaciones guardadas; al tocar una se muestran los materiales y series del
     * movimiento que trae.
     */
    private void mostrarNotificaciones() {
        // An empty list ends with a toast and no dialog.
        final ArrayList<Notification> notificaciones = appDatabaseManager.notification().getAll();
        if (notificaciones.isEmpty()) {
            Toast.makeText(this, R.string.main_sin_notificaciones, Toast.LENGTH_SHORT).show();
            return;
        }
        final MaterialMovementsUtil materialMovementsUtil = new MaterialMovementsUtil(this, appDatabaseManager);
        String[] titulos = new String[notificaciones.size()];
        for (int i = 0; i < titulos.length; i++) {
            // Each title combines the notification's date and time with the cod_albaran value
            // parsed from its content.
            Map<String, String> datos = materialMovementsUtil.convertContentToHashMapOnlyInfo(notificaciones.get(i).getContent());
            titulos[i] = getString(R.string.main_notificacion, notificaciones.get(i).getDate(), notificaciones.get(i).getTime(),
                    datos.get("cod_albaran"));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_notificaciones)
                .setItems(titulos, (dialog, which) -> {
                    Map<String, String> datos = materialMovementsUtil
                            .convertContentToHashMapForForcedMovement(notificaciones.get(which).getContent());
                    // When tipo_mov is missing from the content, the type falls back to 0.
                    String tipoMov = datos.get("tipo_mov");
                    // Las notificaciones guardadas son movimientos de materiales, que el diálogo
                    // muestra como tipo 0.
                    ShowNotificationContentDialog.getInstance(datos.get("materiales"), datos.get("series"),
                            datos.get("albalineas"), tipoMov != null ? Integer.parseInt(tipoMov) : 0, 0)
                            .show(getSupportFragmentManager(), "DIALOG_NOTIFICATION_CONTENT");
                })
                .show();
    }

    /**
     * Without setPeriodic the job is a one-off that runs once any network is available. onCreate
     * schedules it again on every launch.
     */
    private void programarConnectionJobService() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = new JobInfo.Builder(ID_JOB_CONEXION, new ComponentName(this, ConnectionJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        jobScheduler.schedule(jobInfo);
    }
}
