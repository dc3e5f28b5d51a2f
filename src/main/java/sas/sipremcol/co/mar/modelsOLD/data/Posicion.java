package sas.sipremcol.co.mar.modelsOLD.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees. Travels inside PeticionOrden, as JSON and as an Intent
 * extra.
 */
public class Posicion implements Serializable {

    private double latitud;
    private double longitud;

    public Posicion(double latitud, double longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }
}
