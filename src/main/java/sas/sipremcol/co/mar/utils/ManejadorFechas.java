package sas.sipremcol.co.mar.utils;

/**
 * Dates written out for the acta text, which reads "A los <describirFecha> siendo las <hora>".
 */
public class ManejadorFechas {
    private static final String[] MESES = {"enero", "febrero", "marzo", "abril", "mayo", "junio",
            "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"};

    /**
     * Turns a dd/MM/yyyy date (principal.ca_f_ejecucion) into words, e.g. "17/12/2026" gives
     * "17 días del mes de diciembre de 2026". Text that is not such a date is returned unchanged.
     */
    public static String describirFecha(String fecha) {
        if (fecha == null) {
            return "";
        }
        String[] partes = fecha.trim().split("/");
        if (partes.length != 3) {
            return fecha;
        }
        try {
            int dia = Integer.parseInt(partes[0]);
            int mes = Integer.parseInt(partes[1]);
            int anio = Integer.parseInt(partes[2]);
            if (mes < 1 || mes > 12) {
                return fecha;
            }
            return dia + (dia == 1 ? " día" : " días") + " del mes de " + MESES[mes - 1] + " de " + anio;
        } catch (NumberFormatException e) {
            return fecha;
        }
    }
}
