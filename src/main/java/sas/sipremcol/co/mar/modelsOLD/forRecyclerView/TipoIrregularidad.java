package sas.sipremcol.co.mar.modelsOLD.forRecyclerView;

import java.io.Serializable;

/**
 * A type of irregularity (row of irregularidades_tipo) chosen for an order or a request.
 * id is irregularidades_tipo.id, stored as codigo_irreg; idIrregularidad is its cod_irreg, the
 * id of its irregularidades row; observacion is what the technician wrote for it. Travels in
 * Intent extras.
 */
public class TipoIrregularidad implements Serializable {

    private int id;
    private int idIrregularidad;
    private String descripcion;
    private String observacion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdIrregularidad() {
        return idIrregularidad;
    }

    public void setIdIrregularidad(int idIrregularidad) {
        this.idIrregularidad = idIrregularidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }
}
