package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the order being worked on and where its flow stands, in the private "orden_actual"
 * preferences file. The int markers use -1 for "none": pagina is the screen of the flow (2 new
 * flow, 7 closing), npason the step of the new flow (1-based), npaso the step of the fixed flow
 * and flujo the flow in use. The sync and the closing step reset them to -1.
 */
public class ManagerOrden {
    public static final String NOMBRE_PREF = "orden_actual";

    public static final String ORDEN = "orden";
    public static final String PAGINA = "pagina";
    public static final String NPASO = "npaso";
    public static final String NPASON = "npason";
    public static final String FLUJO = "flujo";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(NOMBRE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Number (NUM_OS) of the current order, or "" when none was chosen.
     */
    public static String getOrden(Context context) {
        return pref(context).getString(ORDEN, "");
    }

    public static void setOrden(Context context, String orden) {
        pref(context).edit().putString(ORDEN, orden).apply();
    }

    public static int getPagina(Context context) {
        return pref(context).getInt(PAGINA, -1);
    }

    public static void setPagina(Context context, int pagina) {
        pref(context).edit().putInt(PAGINA, pagina).apply();
    }

    public static int getNPaso(Context context) {
        return pref(context).getInt(NPASO, -1);
    }

    public static void setNPaso(Context context, int npaso) {
        pref(context).edit().putInt(NPASO, npaso).apply();
    }

    public static int getNPason(Context context) {
        return pref(context).getInt(NPASON, -1);
    }

    public static void setNPason(Context context, int npason) {
        pref(context).edit().putInt(NPASON, npason).apply();
    }

    public static int getFlujo(Context context) {
        return pref(context).getInt(FLUJO, -1);
    }

    public static void setFlujo(Context context, int flujo) {
        pref(context).edit().putInt(FLUJO, flujo).apply();
    }
}
