/*
 * Plain holder for four text values of one meter, each with a getter and a setter. Every field
 * starts null, and nothing is checked or converted, so the reading and the digit count stay
 * strings exactly as set.
 */
package sas.sipremcol.co.mar.activities.print.printModel;

/**
 * Medidor encontrado en el inmueble, como se imprime en el acta.
 */
public class MedidorEncontradoPrint {
    /**
     * Any string is stored as given, including null or empty.
     */
    private String serie;
    private String lectura;
    private String marca;
    private String digitos;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getLectura() {
        return lectura;
    }

    public void setLectura(String lectura) {
        this.lectura = lectura;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getDigitos() {
        return digitos;
    }

    public void setDigitos(String digitos) {
        this.digitos = digitos;
    }
}
