/*
 * Shows the current order on a map, with its number, NIC, type and address below, and a button
 * that opens directions in a maps app. The position comes from the pos_orden extra, and the order
 * data from the database for the order kept in ManagerOrden. Either may be missing: that leaves
 * the map without a marker or the texts unset.
 */
package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.databinding.ActivityMapsBinding;
import sas.sipremcol.co.mar.modelsOLD.data.PosOrden;
import sas.sipremcol.co.mar.modelsOLD.forms.FormVerOrdenMovil;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import timber.log.Timber;

/**
 * Mapa ampliado de la orden actual: marcador en la posición recibida en el extra "pos_orden" y
 * los datos de la orden abajo, con el botón para abrir la ruta en Google Maps.
 */
public class MapsActivity extends AppCompatActivity {

    private PosOrden pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMapsBinding binding = ActivityMapsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // pos is null when the extra is absent; both the map callback and the button check for
        // that.
        pos = (PosOrden) getIntent().getSerializableExtra("pos_orden");

        FormVerOrdenMovil dat = new AppDatabaseManager(this).getVerOrdenMovil(ManagerOrden.getOrden(this), ManagerLogin.getUsuarioLogueado(this));
        if (dat != null) {
            binding.txtDetOrden.setText(dat.getNorden());
            binding.txtDetNic.setText(dat.getNic());
            binding.txtDetTipo.setText(dat.getDescripcion());
            binding.txtDetDireccion.setText(dat.getDireccion());
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_orden);
        // The map loads asynchronously, so the marker and camera are set only in this callback,
        // centred on the order at zoom 17.
        mapFragment.getMapAsync(googleMap -> {
            if (pos != null) {
                googleMap.addMarker(new MarkerOptions().position(pos.getLatLng()));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos.getLatLng(), 17));
            }
        });

        binding.imgbtnIrGooglemaps.setOnClickListener(v -> {
            if (pos == null) {
                Timber.w("Orden sin posicion");
                return;
            }
            // daddr passes the order's coordinates as the destination. The ACTION_VIEW intent
            // leaves the choice of app to the system.
            String url = "http://maps.google.com/maps?daddr=" + pos.getLatitud() + "," + pos.getLongitud();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
    }
}
