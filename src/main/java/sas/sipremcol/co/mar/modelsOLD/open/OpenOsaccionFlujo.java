package sas.sipremcol.co.mar.modelsOLD.open;

import java.util.ArrayList;

/**
 * Row of table open_osaccionflujo: an action that can be taken on a flow step. CO_ACCEJE is the
 * action code, DESC_COD its text.
 */
public class OpenOsaccionFlujo {

    private String CO_ACCEJE;
    private String DESC_COD;

    /**
     * Spinner entries for the actions: entry 0 is the "Seleccione" placeholder and entry i + 1 is
     * the text of osaccions.get(i).
     */
    public static String[] osaccionsToStrings(ArrayList<OpenOsaccionFlujo> osaccions) {
        String[] textos = new String[osaccions.size() + 1];
        textos[0] = "Seleccione";
        for (int i = 0; i < osaccions.size(); i++) {
            textos[i + 1] = osaccions.get(i).getDESC_COD();
        }
        return textos;
    }

    public String getCO_ACCEJE() {
        return CO_ACCEJE;
    }

    public void setCO_ACCEJE(String CO_ACCEJE) {
        this.CO_ACCEJE = CO_ACCEJE;
    }

    public String getDESC_COD() {
        return DESC_COD;
    }

    public void setDESC_COD(String DESC_COD) {
        this.DESC_COD = DESC_COD;
    }
}
