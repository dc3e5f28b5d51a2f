package sas.sipremcol.co.mar.activities.print;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.activities.print.printManager.AsyncPrinterManager;
import sas.sipremcol.co.mar.adapters.DispositivosAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.databinding.ActivityImprimirBinding;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.ItemDispositivo;
import sas.sipremcol.co.mar.modelsOLD.print.DatosImprimir;
import sas.sipremcol.co.mar.utils.ManejadorFechas;
import sas.sipremcol.co.utils.deprecated.adapter.complexSpinner.GenericSpinnerAdapter;
import sas.sipremcol.co.utils.deprecated.adapter.itemComplex.ItemComplex;

/**
 * Clase que gestiona la actividad de impresión de actas y pruebas en dispositivos Bluetooth.
 * Esta clase maneja tanto la interfaz de usuario como la gestión de conexiones Bluetooth
 * y comunicación con dispositivos de impresión externos.
 */
public class ImprimirActivity extends AppCompatActivity {

    // Constantes para permisos de Bluetooth
    public static final int PERMISSION_BLUETOOTH = 1;
    /**
     * Request codes for the permission dialogs. onRequestPermissionsResult treats all four the
     * same way.
     */
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    public static final String EXTRA_NUM_ORDEN = "numorden"; // Clave para pasar el número de orden
    /**
     * Request code for the enable-Bluetooth dialog, matched in onActivityResult. It is separate
     * from the permission request codes above.
     */
    private static final int REQUEST_BLUETOOTH = 462; // Código para solicitud de habilitación de Bluetooth

    private AsyncPrinterManager asyncPrinterManager; // Administrador de impresión asíncrona
    private BluetoothAdapter bluetoothAdapter; // Adaptador de Bluetooth
    private ArrayList<BluetoothConnection> listDevices; // Lista de dispositivos Bluetooth
    private BluetoothConnection selectedDevice; // Dispositivo Bluetooth seleccionado
    private ActivityImprimirBinding binding; // Enlace de vista con la Actividad
    private ArrayList<ItemDispositivo> listaDispositivos; // Lista de dispositivos para mostrar
    private DispositivosAdapter adapterDispositivos; // Adaptador de la lista de dispositivos
    private String numOrden; // Número de orden recibido como parámetro
    private AppDatabaseManager dbManager; // Administrador de base de datos
    private boolean enableRequested; // Solicitud de habilitación de Bluetooth ya mostrada

    /**
     * Método llamado cuando la actividad vuelve al primer plano.
     * Actualiza la lista de dispositivos Bluetooth disponibles.
     */
    @Override
    protected void onResume() {
        // Reloads paired devices each time the screen returns, for example after pairing a printer
        // in system settings. On first launch this runs right after the refresh at the end of
        // onCreate.
        super.onResume();
        refreshListDevices();
    }

    /**
     * Inicializa la actividad, configura la interfaz de usuario y los listeners.
     *
     * @param savedInstanceState Estado guardado de la instancia anterior de la actividad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityImprimirBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        setContentView(view);

        // Any exception during setup is only logged, which can leave fields such as
        // adapterDispositivos null for later callbacks.
        try {

            // Verifica si hay parámetros en el intent y valida el parámetro "numOrden"
            Bundle parametros = getIntent().getExtras();
            // The order number is required by AsyncPrinterManager. Without it the activity closes
            // before any component is built.
            if (parametros == null || parametros.getString(EXTRA_NUM_ORDEN) == null) {
                Toast.makeText(this, "Numero de orden no especificada", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            numOrden = getIntent().getExtras().getString(EXTRA_NUM_ORDEN);

            // Configuración de la Action Bar
            setSupportActionBar(binding.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Imprimir acta");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Inicialización de componentes
            dbManager = new AppDatabaseManager(this);
            // The printer manager is tied to this order number for the activity's lifetime.
            asyncPrinterManager = new AsyncPrinterManager(dbManager, numOrden, this);
            listaDispositivos = new ArrayList<>();
            listDevices = new ArrayList<>();

            // Configuración del Spinner con los modelos disponibles
            ArrayList<ItemComplex> modelListSpinner = getSpinnerList();
            GenericSpinnerAdapter modelSpinnerAdapter = new GenericSpinnerAdapter(this, modelListSpinner);
            binding.spinnerModel.setAdapter(modelSpinnerAdapter);

            // Configuración del adaptador para RecyclerView de dispositivos Bluetooth
            adapterDispositivos = new DispositivosAdapter(new DispositivosAdapter.ListenerClick() {
                @Override
                public void clickConectar(ItemDispositivo item, int i) {
                    connectDeviceNew(item, i);
                }

                @Override
                public void clickDesconectar(ItemDispositivo item, int i) {
                    disconnectDevice(item);
                }
            }, listaDispositivos);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            String LOADING_MESSAGE = "Cargando dispositivos";
            binding.recyclerViewWithStates.instanceRecyclerView(false,
                    adapterDispositivos,
                    layoutManager,
                    null,
                    true,
                    LOADING_MESSAGE);

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // Listener para actualizar la lista de dispositivos
            binding.buttonRefresh.setOnClickListener(v -> {
                enableRequested = false;
                checkBluetoothPermissions(this::refreshListDevices);
            });

            // Listener para imprimir el acta
            binding.buttonPrint.setOnClickListener(v -> {
                // Checked before requesting permissions, so no permission dialog appears when no
                // printer has been chosen.
                if (selectedDevice == null) {
                    Toast.makeText(this, "Debe conectarse a un dispositivo primero", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkBluetoothPermissions(() -> {
                    // The selected item's code picks the printer model passed to the print
                    // manager: "generic" or "Xprinter-P300".
                    ItemComplex itemComplex = (ItemComplex) binding.spinnerModel.getSelectedItem();
                    asyncPrinterManager.printActa(selectedDevice, itemComplex.getCodigo());
                });
            });

            // Listener para imprimir una prueba
            binding.buttonTest.setOnClickListener(v -> {
                // Same precondition as the print button. The test print also needs a selected
                // device.
                if (selectedDevice == null) {
                    Toast.makeText(this, "Debe conectarse a un dispositivo primero", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkBluetoothPermissions(() -> {
                    ItemComplex itemComplex = (ItemComplex) binding.spinnerModel.getSelectedItem();
                    asyncPrinterManager.printTest(selectedDevice, itemComplex.getCodigo());
                });
            });

            refreshListDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Conecta un dispositivo Bluetooth seleccionado.
     *
     * @param dispositivoItem Objeto del dispositivo seleccionado.
     * @param position        Posición del dispositivo en la lista.
     */
    private void connectDeviceNew(ItemDispositivo dispositivoItem, int position) {
        // Selecting a printer needs the Bluetooth permissions first. Without them the selection is
        // not recorded.
        checkBluetoothPermissions(() -> {
            new Thread(() -> {
                try {
                    // The position is an index into listDevices. It matches the adapter row only
                    // because refreshListDevices fills both lists in the same loop and order. This
                    // step only records the selection and opens no connection.
                    selectedDevice = listDevices.get(position);
                    // The adapter and Toast are touched on the UI thread because this code runs on
                    // a background thread.
                    runOnUiThread(() -> {
                        adapterDispositivos.cambiarEstadoItem(dispositivoItem.getDireccion(), "conectado");
                        Toast.makeText(this, "Dispositivo conectado", Toast.LENGTH_SHORT).show();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        });
    }

    /**
     * Desconecta un dispositivo Bluetooth seleccionado.
     *
     * @param dispositivoItem Objeto del dispositivo a desconectar.
     */
    private void disconnectDevice(ItemDispositivo dispositivoItem) {
        adapterDispositivos.cambiarEstadoItem(dispositivoItem.getDireccion(), "desconectado");
        // With no device selected, both print buttons stop at their null check.
        selectedDevice = null;
    }

    /**
     * Refresca la lista de dispositivos Bluetooth emparejados.
     */
    private void refreshListDevices() {
        binding.recyclerViewWithStates.showLoadingView("Cargando dispositivos");

        // Fetched again on each refresh. This method also runs from onResume, where the value may
        // have changed.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            binding.textAlert.setVisibility(View.VISIBLE);
        } else {
            binding.textAlert.setVisibility(View.GONE);
            if (bluetoothAdapter.isEnabled()) {
                // A null or empty result counts as "no paired devices" and shows the empty view.
                BluetoothConnection[] connections;
                try {
                    connections = new BluetoothPrintersConnections().getList();
                } catch (SecurityException e) {
                    connections = null;
                }
                if (connections != null && connections.length > 0) {
                    // A new list is built and handed to the adapter, while listDevices is cleared
                    // in place. Both must stay the same length and order for connectDeviceNew.
                    listaDispositivos = new ArrayList<>();
                    listDevices.clear();
                    for (BluetoothConnection connection : connections) {
                        listDevices.add(connection);
                        // Every refreshed device starts as "desconectado", even the one still held
                        // in selectedDevice.
                        ItemDispositivo item = new ItemDispositivo(
                                connection.getDevice().getName(),
                                connection.getDevice().getAddress(),
                                "desconectado");
                        listaDispositivos.add(item);
                    }
                    adapterDispositivos.setDispositivos(listaDispositivos);
                } else {
                    binding.recyclerViewWithStates.showEmptyView("No hay dispositivos",
                            "Sin dispositivos emparejados para ser listados",
                            R.drawable.ic_refresh_white_24dp);
                    return;
                }
            } else if (!enableRequested) {
                // Asks the user once to turn Bluetooth on; the refresh button asks again. The list
                // is reloaded from onActivityResult only if the user accepts.
                enableRequested = true;
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_BLUETOOTH);
            }
        }
        binding.recyclerViewWithStates.showRecyclerView();
    }

    /**
     * Obtiene la lista de modelos de impresoras para el Spinner.
     *
     * @return Lista de modelos de impresoras.
     */
    private ArrayList<ItemComplex> getSpinnerList() {
        // Each item's code is what the print buttons pass to the print manager. The display text
        // is only shown in the spinner.
        ArrayList<ItemComplex> list = new ArrayList<>();
        ItemComplex item;

        item = new ItemComplex();
        item.setTextPrimary("Gen\u00e9rica - 58MM");
        item.setCodigo("generic");
        list.add(item);

        item = new ItemComplex();
        item.setTextPrimary("XPrinter P300 - 58MM");
        item.setCodigo("Xprinter-P300");
        list.add(item);

        return list;
    }

    /**
     * Genera la lista de datos para el acta desde la base de datos.
     *
     * @return Lista de cadenas de datos formateados.
     */
    private ArrayList<String> getDataActa() {
        ArrayList<String> datos = new ArrayList<>();
        DatosImprimir model = dbManager.getDatosImprimir(numOrden);

        datos.add("[L]" + "A los " + ManejadorFechas.describirFecha(model.getFecha()) + " siendo las " + model.getHoraInicio() + " se hacen presentes en el inmueble identificado comercialmente con el NIC " + model.getNic() + " la siguiente persona " + model.getTecnico() + " del asociado comercial " + model.getEmpresa() + " en representaci\u00f3n de ENERGIA EJEMPLO S.A. E.S.P. y en presencia del Sr. (de la Sra.) " + model.getUsuario() + ", identificado(a) con c\u00e9dula de ciudadan\u00eda No. " + model.getCcUsuario() + " en calidad de cliente/usuario con el fin de efectuar una revisi\u00f3n de los equipos de medida e instalaciones el\u00e9ctricas del inmueble con el NIC indicado.\n");
        datos.add("[L]Habi\u00e9ndose identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesor\u00eda y/o participaci\u00f3n de un t\u00e9cnico particular.\n");
        datos.add("[L]Si el usuario/cliente no hace uso de este derecho se proceder\u00e1 por Ley a adelantar la revisi\u00f3n t\u00e9cnica programada.\n");
        datos.add("[L]\u00bfEl cliente/usuario solicita la asesor\u00eda y/o participaci\u00f3n de un t\u00e9cnico particular?\n");
        datos.add("[L]S\u00ed / No ");

        return datos;
    }

    /**
     * Genera la lista de datos para una prueba desde la base de datos.
     *
     * @return Lista de cadenas de datos formateados.
     */
    private ArrayList<String> getDataTest() {
        ArrayList<String> datos = new ArrayList<>();
        DatosImprimir model = dbManager.getDatosImprimir(numOrden);

        datos.add("[L]" + "A los " + ManejadorFechas.describirFecha(model.getFecha()) + " siendo las " + model.getHoraInicio() + " se hacen presentes en el inmueble identificado comercialmente con el NIC " + model.getNic() + " la siguiente persona " + model.getTecnico() + " del asociado comercial " + model.getEmpresa() + " en representaci\u00f3n de ENERGIA EJEMPLO S.A. E.S.P. y en presencia del Sr. (de la Sra.) " + model.getUsuario() + ", identificado(a) con c\u00e9dula de ciudadan\u00eda No. " + model.getCcUsuario() + " en calidad de cliente/usuario con el fin de efectuar una revisi\u00f3n de los equipos de medida e instalaciones el\u00e9ctricas del inmueble con el NIC indicado.\n");
        datos.add("[L]Habi\u00e9ndose identificado los empleados/contratistas informan al usuario de su derecho a solicitar asesor\u00eda y/o participaci\u00f3n de un t\u00e9cnico particular.\n");
        datos.add("[L]Si el usuario/cliente no hace uso de este derecho se proceder\u00e1 por Ley a adelantar la revisi\u00f3n t\u00e9cnica programada.\n");
        datos.add("[L]\u00bfEl cliente/usuario solicita la asesor\u00eda y/o participaci\u00f3n de un t\u00e9cnico particular?\n");
        datos.add("[L]S\u00ed / No ");

        return datos;
    }

    /**
     * Callback waiting for the permission chain started by checkBluetoothPermissions.
     */
    public OnBluetoothPermissionsGranted onBluetoothPermissionsGranted;

    public interface OnBluetoothPermissionsGranted {
        void onPermissionsGranted();
    }

    /**
     * Verifica permisos de Bluetooth necesarios.
     * @param onPermissionsGranted Listener para permisos concedidos.
     */
    public void checkBluetoothPermissions(OnBluetoothPermissionsGranted onPermissionsGranted) {
        // Kept in a field because the permission dialog answers asynchronously in
        // onRequestPermissionsResult. A later call replaces any callback still waiting.
        this.onBluetoothPermissionsGranted = onPermissionsGranted;

        // Below Android 12 (API 31) the checks are BLUETOOTH and BLUETOOTH_ADMIN. From API 31 they
        // are BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Only one pair applies on a given device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
        } else {
            // Reached only when every permission for this API level is already granted.
            this.onBluetoothPermissionsGranted.onPermissionsGranted();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow enabled in onCreate by closing this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. If the user refuses to enable Bluetooth, the list is left as
        // it was.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_BLUETOOTH:
                        enableRequested = false;
                        // Re-checks isEnabled because RESULT_OK alone is not relied on to mean the
                        // adapter is on.
                        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                            refreshListDevices();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled dialog, ends the chain here. The stored
        // callback then never runs and the print or connect action is dropped.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PERMISSION_BLUETOOTH:
                case PERMISSION_BLUETOOTH_ADMIN:
                case PERMISSION_BLUETOOTH_CONNECT:
                case PERMISSION_BLUETOOTH_SCAN:
                    // Re-checks from the top so that the next missing permission is requested, or
                    // the callback runs once none are missing.
                    checkBluetoothPermissions(onBluetoothPermissionsGranted);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
