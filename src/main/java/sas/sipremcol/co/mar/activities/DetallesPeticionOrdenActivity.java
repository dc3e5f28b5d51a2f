/*
 * Shows the details of one stored order request. It reads the request and its irregularity types
 * from the local database by the id passed in the intent, fills two lists and places the request's
 * position on a fixed map. onCreate loads the data and closes the screen when no request comes
 * back; otherwise it binds the views and asks the MapView for its map, which arrives later in
 * onMapReady. Each lifecycle callback passes on to the MapView, which relies on these calls to run
 * its own lifecycle.
 */
package sas.sipremcol.co.mar.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.StringAdapter;
import sas.sipremcol.co.mar.adapters.TipoIrregularidadesAdapter;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.data.Posicion;
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad;

public class DetallesPeticionOrdenActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Intent keys read by this screen; ID_PETICION carries the int id of the request to show.
     */
    public interface Extras {
        String ID_PETICION = "id_peticion";
    }

    private AppDatabaseManager db;
    private MapView mapview;
    private PeticionOrden peticion;
    private RecyclerView recyclerDatos, recyclerIrregularidades;
    private ArrayList<TipoIrregularidad> irregularidades;
    private TipoIrregularidadesAdapter irregularidadesAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        mapview.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detalles_peticion_orden);

        // A missing extra yields -1, which is passed unchanged to both queries below.
        int idPeticion = this.getIntent().getIntExtra(Extras.ID_PETICION, -1);
        this.db = new AppDatabaseManager(this);
        this.peticion = this.db.consultarUnaPeticionesDeOrden("id = ?", new String[]{idPeticion + ""});
        this.irregularidades = this.db.consultarTipoIrregularidadesDePeticion(idPeticion);

        // Finishing inside onCreate skips onStart, onResume and onPause and goes straight to
        // onDestroy, so only onDestroy and onLowMemory can see mapview still null.
        if (this.peticion == null) {
            this.finish();
            Toast.makeText(DetallesPeticionOrdenActivity.this, "Petición nula", Toast.LENGTH_SHORT).show();
            return;
        }

        // enlazarXML must run before getMapAsync because it is what assigns mapview. It also reads
        // peticion, which is known to be non-null at this point.
        this.enlazarXML();
        mapview.getMapAsync(this);
        mapview.onCreate(savedInstanceState);
    }

    private void enlazarXML() {
        Toolbar toolbarPlantillaCuadrilla = (Toolbar) findViewById(R.id.toolbar_detalles_peticion_orden);
        this.setSupportActionBar(toolbarPlantillaCuadrilla);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.recyclerDatos = (RecyclerView) this.findViewById(R.id.recycler_datos);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerDatos.setLayoutManager(manager);

        // StringAdapter pairs titles and values by index, so both lists must keep the same ten
        // entries in the same order; e.g. index 8 pairs ESTADO with the display text of the stored
        // state.
        ArrayList<String> tituloDatos = new ArrayList<>();
        tituloDatos.add("ORDEN");
        tituloDatos.add("MEDIDOR");
        tituloDatos.add("NIC");
        tituloDatos.add("NIC REFERENCIA");
        tituloDatos.add("DIRECCIÓN");
        tituloDatos.add("DIRECCIÓN REFERENCIA");
        tituloDatos.add("FECHA");
        tituloDatos.add("HORA");
        tituloDatos.add("ESTADO");
        tituloDatos.add("OBSERVACIONES");

        ArrayList<String> datos = new ArrayList<>();
        datos.add(this.peticion.getOrden());
        datos.add(this.peticion.getNumMedidorMarca());
        datos.add(this.peticion.getNic());
        datos.add(this.peticion.getNicReferencia());
        datos.add(this.peticion.getDireccion());
        datos.add(this.peticion.getDireccionReferencia());
        datos.add(this.peticion.getFecha());
        datos.add(this.peticion.getHora());
        // The stored state is turned into display text through PeticionOrden rather than shown as
        // its raw value.
        datos.add(PeticionOrden.pasarEstadoToTexto(this.peticion.getEstado()));
        datos.add(this.peticion.getObservacionDeAnalista());

        StringAdapter adapter = new StringAdapter(tituloDatos, datos);
        this.recyclerDatos.setAdapter(adapter);
        this.recyclerDatos.setNestedScrollingEnabled(false);

        this.recyclerIrregularidades = (RecyclerView) this.findViewById(R.id.recycler_irregularidades);
        LinearLayoutManager managerIrr = new LinearLayoutManager(this);
        this.recyclerIrregularidades.setLayoutManager(managerIrr);
        this.irregularidadesAdapter = new TipoIrregularidadesAdapter(this.irregularidades);
        this.recyclerIrregularidades.setAdapter(this.irregularidadesAdapter);
        this.recyclerIrregularidades.setNestedScrollingEnabled(false);

        // The map view is looked up last. Until this line runs, the lifecycle forwarding has no
        // MapView to call.
        this.mapview = (MapView) this.findViewById(R.id.mapview);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // All gestures are off, so the map stays fixed on the marker as a read-only view. peticion
        // is non-null here because the map is only requested after the null check.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        Posicion datosPosicion = this.peticion.getPosicion();
        // A request stored without a position shows no marker.
        if (datosPosicion == null) return;
        googleMap.addMarker(new MarkerOptions().position(datosPosicion.getLatLng()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_desasignada)));
        // The camera jumps without animation to the marker's point at zoom 15.5.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(datosPosicion.getLatLng(), 15.5f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, but the call still falls through to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapview != null) {
            mapview.onLowMemory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapview is not bound when the activity finished early in onCreate
        if (mapview != null) {
            mapview.onDestroy();
        }
    }
}
