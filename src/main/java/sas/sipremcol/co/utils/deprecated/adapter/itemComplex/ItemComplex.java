package sas.sipremcol.co.utils.deprecated.adapter.itemComplex;

/**
 * Opción de una lista: el texto que se muestra y el código que la identifica.
 */
public class ItemComplex {
    private String textPrimary;
    private String codigo;

    public String getTextPrimary() {
        return textPrimary;
    }

    public void setTextPrimary(String textPrimary) {
        this.textPrimary = textPrimary;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
