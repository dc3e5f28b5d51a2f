package sas.sipremcol.co.mar.models.forResponse;

import java.util.ArrayList;

import sas.sipremcol.co.mar.models.forDatabase.Articulos;
import sas.sipremcol.co.mar.models.forDatabase.Series;

/**
 * The material part of a movement: its delivery note lines, the articles they move and the
 * serial numbers moved with them. Field names are the JSON keys of the notification.
 */
public class OnlyMaterialsResponse {

    private ArrayList<Albalinea> albalineas;
    private ArrayList<Articulos> materiales;
    private ArrayList<Series> series;

    public ArrayList<Albalinea> getAlbalineas() {
        return albalineas;
    }

    public void setAlbalineas(ArrayList<Albalinea> albalineas) {
        this.albalineas = albalineas;
    }

    public ArrayList<Articulos> getMateriales() {
        return materiales;
    }

    public void setMateriales(ArrayList<Articulos> materiales) {
        this.materiales = materiales;
    }

    public ArrayList<Series> getSeries() {
        return series;
    }

    public void setSeries(ArrayList<Series> series) {
        this.series = series;
    }
}
