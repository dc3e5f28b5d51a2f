package sas.sipremcol.co.mar.modelsOLD.data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Position of an order's supply, from table posicion_orden. Passed to the map screen as the
 * "pos_orden" extra.
 */
public class PosOrden implements Serializable {

    private double latitud;
    private double longitud;

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }
}
