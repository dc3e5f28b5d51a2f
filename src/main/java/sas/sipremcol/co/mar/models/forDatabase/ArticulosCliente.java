package sas.sipremcol.co.mar.models.forDatabase;

/**
 * Row of table articuloscliente: the stock a technician holds of one article. codigo_material is
 * the article's codarticulo and codigo_tecnico the technician's clientes.codcliente.
 */
public class ArticulosCliente {

    private int id;
    private int codigo_tecnico;
    private int codigo_material;
    private int cantidad_material;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCodigo_tecnico() {
        return codigo_tecnico;
    }

    public void setCodigo_tecnico(int codigo_tecnico) {
        this.codigo_tecnico = codigo_tecnico;
    }

    public int getCodigo_material() {
        return codigo_material;
    }

    public void setCodigo_material(int codigo_material) {
        this.codigo_material = codigo_material;
    }

    public int getCantidad_material() {
        return cantidad_material;
    }

    public void setCantidad_material(int cantidad_material) {
        this.cantidad_material = cantidad_material;
    }
}
