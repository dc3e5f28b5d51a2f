package sas.sipremcol.co.mar.modelsOLD.images;

import sas.sipremcol.co.mar.database.AppDatabaseManager;

/**
 * Row of table imagenes: a photo or signature taken for an order. paso is the step it belongs
 * to, estado its upload state ("temporal", "no_enviada", "enviada", ...), fechaGuardada when it
 * was taken and orden the order (num_orden). rutaComprimida is "" when there is no compressed
 * copy. insert(), update() and delete() go through the AppDatabaseManager given in the
 * constructor or set later with setAppDatabaseManager.
 */
public class Imagen {

    private AppDatabaseManager appDatabaseManager;

    private int id;
    private String nombre;
    private String paso;
    private String ruta;
    private String rutaComprimida;
    private String estado;
    private String fechaGuardada;
    private String fechaBorrada;
    private String orden;

    public Imagen(AppDatabaseManager appDatabaseManager, String nombre, String paso, String ruta,
                  String rutaComprimida, String estado, String fechaGuardada, String fechaBorrada,
                  String orden) {
        this.appDatabaseManager = appDatabaseManager;
        this.nombre = nombre;
        this.paso = paso;
        this.ruta = ruta;
        this.rutaComprimida = rutaComprimida;
        this.estado = estado;
        this.fechaGuardada = fechaGuardada;
        this.fechaBorrada = fechaBorrada;
        this.orden = orden;
    }

    /**
     * Inserts this image as a new row and returns its row id (greater than 0 when a row was
     * inserted). An image whose id still has its row gets no second one: that row is left as it
     * is and its id is returned. The id is not stored on this object; callers that need it call
     * setId.
     */
    public long insert() {
        return appDatabaseManager.insertarImagen(this);
    }

    /**
     * Writes this image over the row with its id. Returns true when a row was changed.
     */
    public boolean update() {
        return appDatabaseManager.actualizarImagen(this);
    }

    /**
     * Deletes the row with this image's id. Returns the number of rows deleted.
     */
    public long delete() {
        return appDatabaseManager.borrarImagen(this);
    }

    public void setAppDatabaseManager(AppDatabaseManager appDatabaseManager) {
        this.appDatabaseManager = appDatabaseManager;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPaso() {
        return paso;
    }

    public void setPaso(String paso) {
        this.paso = paso;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    /**
     * Never null: "" when there is no compressed copy.
     */
    public String getRutaComprimida() {
        return rutaComprimida != null ? rutaComprimida : "";
    }

    public void setRutaComprimida(String rutaComprimida) {
        this.rutaComprimida = rutaComprimida;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFechaGuardada() {
        return fechaGuardada;
    }

    public void setFechaGuardada(String fechaGuardada) {
        this.fechaGuardada = fechaGuardada;
    }

    public String getFechaBorrada() {
        return fechaBorrada;
    }

    public void setFechaBorrada(String fechaBorrada) {
        this.fechaBorrada = fechaBorrada;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }
}
