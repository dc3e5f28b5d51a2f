package sas.sipremcol.co.mar.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import timber.log.Timber;

/**
 * Shared URLs, service paths, intent actions and storage locations. Paths are joined by plain
 * string concatenation, so the separators are part of the constants.
 */
public class Constantes {
    /*
     * AUTORIDAD DEL PROVIDER DE LA APLICACION
     * */
    public static String PROVIDER = "sas.sipremcol.co.mar.provider";

    /*
     * SERVIDOR DE DESAROLLO
     * */
	public static final String BASE_URL_DESARROLLO = "http://203.0.113.10:9001/";

    /*
     * SERVIDOR DE PRODUCCION
     * */
    private static final String BASE_URL_PRODUCCION = "https://api-server.example/";

    /**
     * System property that, when set, replaces both base URLs (e.g. the stand-in server of
     * stubs/: -Dmar.servidor=http://127.0.0.1:8080/). Its value must end with "/".
     */
    public static final String PROPIEDAD_SERVIDOR = "mar.servidor";


    /**
     * Retrieve the base url of the server
     * @return base url of the server
     * */
    public static String getBaseUrl(){
        // The production server unless PROPIEDAD_SERVIDOR is set. Base URLs end with "/" and the
        // RUTA_ paths have no leading slash, so joining them yields exactly one separator.
        return System.getProperty(PROPIEDAD_SERVIDOR, Constantes.BASE_URL_PRODUCCION);
    }

    /**
     * This is a separate host and port from getBaseUrl, and it also ends with "/". PROPIEDAD_SERVIDOR
     * replaces it too (the stand-in server answers the vehicles path as well).
     */
    public static String getBaseUrlVehicles(){
        return System.getProperty(PROPIEDAD_SERVIDOR, "http://203.0.113.20:3007/");
    }

    public static final String RUTA_SIPREM_OFF_TABLAS = "webservice_off/tablas2.php";

    public static final String RUTA_SIPREM_OFF_RECIBIR_ORDENES = "webservice_off/recibirOrdenes.php";

    static String RUTA_ENVIO_IMAGENES = "webservice_off/upload_images.php";
    public static final String RUTA_ENVIO_IMAGENES_PETICION_ORDEN="webservice_off/upload_images_peticion_orden.php";
    public static final String RUTA_PETICION_ORDEN="webservice_off/peticion_orden.php";

    public static String RUTA_ENVIO_BD = "webservice_off/upload_bd.php";

    public static final String RUTA_CAMBIAR_PASS="public/cambiarPass.php";
    public static final String RUTA_ENVIO_SMS_RESTABLECER_PASS = "webservice_off/send_sms/index.php";

    public static final String RUTA_OMM = "webservice_off/OMM.php";

    public static final String RUTA_VEHICLES = "api/VehiclesSgo/placa";

    /**
     * Obtiene la cadena que corresponde al paso de la orden
     * @param paso código del paso de la orden, p. ej. LM, RM, CM
     * @return {@link String} con la descripción del paso o el mismo paso
     * */
    public static String getDescripcionPaso(String paso){
        // paso must not be null, because switching on a null String throws NullPointerException.
        // Unknown codes come back unchanged, e.g. "XYZ" gives "XYZ".
        String nombre;
        switch (paso){
            case "TL":
                nombre =  "Toma de Lectura";
                break;
            case "LM":
                nombre = "Levantamiento de Medidor";
                break;
            case "CMX":
                nombre = "Colocaión Medidor Req. Suministro";
                break;
            case "CM":
                nombre = "Colocación de Medidor";
                break;
            case "VS":
                nombre = "Verificación del Suministro";
                break;
            case "VM":
                nombre = "Verificación del Medidor";
                break;
            case "RI":
                nombre = "Levantamiento de Irregularidad";
                break;
            case "SS":
                nombre = "Suspensión Servicio";
                break;
            case "RCS":
                nombre = "Reconexión Servicio";
                break;
            case "RS":
                nombre = "Revisión de Suministro";
                break;
            case "RM":
                nombre = "Revisión de Medidor";
                break;
            case "MDV":
                nombre = "Meterial Retirado";
                break;
            case "RA":
                nombre = "Revisión Averia";
                break;
            case "RDO":
                nombre = "Captura Datos Amarre Cliente-Trafo";
                break;
            default:
                nombre = paso;
                break;
        }
        return nombre;
    }

    /**
     * tipoOrden must not be null. "CAMPAÑA" and "PQR" share one title, and any other type yields
     * an empty string. The leading spaces and line breaks are part of the returned text.
     */
    public static String getTipoActa(String tipoOrden){
        String activity;
        switch (tipoOrden){
            case "SCR":
                activity = "       ACTA DE SUSPENCIÓN\n       CORTE Y RECONEXIÓN";
                break;
            case "CAMPAÑA":
            case "PQR":
                activity = "       ACTA DE REVISIÓN E \n     INSTALACIÓN ELÉCTRICA\n         MEDIDA DIRECTA";
                break;
            default:
                activity = "";
        }
        return activity;
    }


    public static final String ACCION_INICIO_SYNC = "com.example.dev.contador.manipularimagen.services.extra.INICIO_SYNC";

    public static final String ACCION_RUN_SYNC = "com.example.dev.contador.manipularimagen.services.extra.RUN_SYNC";

    public static final String ACCION_FIN_EXITOSO_SYNC = "com.example.dev.contador.manipularimagen.services.extra.FIN_EXITOSO_SYNC";

    public static final String ACCION_ERROR_PERMISOS_SYNC = "com.example.dev.contador.manipularimagen.services.extra.ERROR_PERMISOS_SYNC";

    public static final String ACCION_ERROR_CAPTURADO_SQLITECONSTRAINT = "com.example.dev.contador.manipularimagen.services.extra.ERROR_CAPTURADO_SQLITECONSTRAINT";

    /**
     * Starts and ends with "/" because it sits between the external storage root and the file
     * name.
     */
    public static final String NOMBRE_CARPETA_IMAGENES = "/.SipremImagenes/";
    /**
     * A subfolder of NOMBRE_CARPETA_IMAGENES that follows the same slash rule.
     */
    private static final String NOMBRE_CARPETA_IMAGENES_PEDIR_ORDEN = "/.SipremImagenes/Generar/";

    /**
     * ruta must end with "/", because ".nomedia" is appended to it directly.
     */
    private static void crearRutaCarpetaImg(final String ruta){
        final File carpetaDestino = new File(Environment.getExternalStorageDirectory().toString()+ruta);
        // mkdir creates only the last folder, so the Generar subfolder is created only if its
        // parent already exists.
        if(!carpetaDestino.exists())
            carpetaDestino.mkdir();

        /* crear archivo .nomedia para que no sea escaneado ninguna img por la galeria*/
        final File archivoNoMedia = new File(Environment.getExternalStorageDirectory().toString()+ruta+".nomedia");
        try {
            if(!archivoNoMedia.exists()){
                boolean isFileCreada = archivoNoMedia.createNewFile();
                if(!isFileCreada){
                    Timber.tag(TAG).v("Archivo .nomedia no creado");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call crearRutaCarpetaImg() first so the parent folder exists.
     */
    public static void crearRutaCarpetaImgPedirOrdenes(){
        crearRutaCarpetaImg(NOMBRE_CARPETA_IMAGENES_PEDIR_ORDEN);
    }

    public static void crearRutaCarpetaImg(){
        crearRutaCarpetaImg(NOMBRE_CARPETA_IMAGENES);
    }


    public static String getRutaCarpetaImgPedirOrden() {
        return Environment.getExternalStorageDirectory().toString()+NOMBRE_CARPETA_IMAGENES_PEDIR_ORDEN;
    }

    public static File getRutaDestinoImgPedirOrden(String img){
        return getRutaDestinoImg(NOMBRE_CARPETA_IMAGENES_PEDIR_ORDEN,img);
    }

    /**
     * Retorna un File con la ruta hacia donde se guardará una imagen en el dispositivo
     * @param nombreImg nombre que se le dará a dicha imagen
     * @return <code>File</code> con la ruta de destino para dicha imagen
     * */
    public static File getRutaDestinoImg(String nombreImg){
        return getRutaDestinoImg(NOMBRE_CARPETA_IMAGENES, nombreImg);
    }

    private static File getRutaDestinoImg(String ruta,String nombreImg) {
        // Always appends ".png", so nombreImg is passed without an extension. Example: "abc" gives
        // <external storage>/.SipremImagenes/abc.png.
        return new File(Environment.getExternalStorageDirectory().toString()+ruta+ nombreImg + ".png");
    }

    /**
     * Genera una clave aleatoria a partir de un número, reemplazando por letras
     * las cifras que están en posiciones pares
     * */
    public static String generarClaveAleatoria(){
        // The array index equals the digit: 0 becomes "A" and 9 becomes "J".
        final String[] CARACTERES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
        // The range is 1 to 100000000, so the key has 1 to 9 characters.
        int aletorioInt = new SecureRandom().nextInt(100000000) + 1;
        String aleatorio = aletorioInt + "";
        StringBuilder nuevaClave = new StringBuilder(aleatorio);

        // Even positions (0, 2, 4, …) become letters and odd positions stay digits. Example: 4071
        // becomes "E0H1".
        for (int index = 0; index < aleatorio.length(); index++) {
            if(index % 2 == 0){
                nuevaClave.replace(index, index+1,
                        CARACTERES[Integer.parseInt(aleatorio.charAt(index)+"")]);
            }
        }
        Timber.tag(TAG).v("Clave aleatoria generada");
        return nuevaClave.toString();
    }

    /* IDENTIFICADORES DE ACCIONES PARA LOS SERVICES */
    public static final String ACCION_ENVIAR_LOGS ="com.example.dev.contador.manipularimagen.services.extra.ACCION_ENVIAR_LOGS";
    public static final String ACCION_ENVIAR_BD ="com.example.dev.contador.manipularimagen.services.extra.ACCION_FIN_ENVIAR_BD";
    public static final String ACCION_ERROR_SYNC ="com.example.dev.contador.manipularimagen.services.extra.ERROR_SYNC";
    public static final String ACCION_ENVIAR_LISTA_IMAGENES ="com.example.dev.contador.manipularimagen.services.extra.ACCION_ENVIAR_LISTA_IMAGENES";
    public static final String ACCION_ACTUALIZAR_LISTA_IMAGENES ="com.example.dev.contador.manipularimagen.services.extra.ACCION_ACTUALIZAR_LISTA_IMAGENES";
    public static final String ACCION_ACTUALIZAR_LISTA_ORDENES ="com.example.dev.contador.manipularimagen.services.extra.ACTUALIZAR_LISTA";
    public static final String ACCION_INICIO_ENVIAR_ORDENES ="com.example.dev.contador.manipularimagen.services.extra.INICIO_ENVIAR_ORDENES";
    public static final String ACCION_FIN_ENVIAR_ORDENES ="com.example.dev.contador.manipularimagen.services.extra.ACCION_FIN_ENVIAR_ORDENES";
    public static final String ACCION_INICIO_ENVIAR_ORDENES_REPROGRAMADAS ="com.example.dev.contador.manipularimagen.services.extra.INICIO_ENVIAR_ORDENES_REPROGRAMADAS";
    public static final String ACTION_UPDATE_MATERIALS_LIST="com.example.dev.contador.manipularimagen.services.extra.ACTION_UPDATE_MATERIALS";

    /*==================================
     * ------------ACCIONES CONTRA SERVICE--------
     * ================================*/
    public static final String ACTION_RUN_SERVICE_SEND_IMAGES_WITHOUT_RESTRICTION =
            "sas.sipremcol.co.mar.services.action.RUN_SERVICE_IMAGES";

    public static final String ACTION_RUN_SERVICE_SEND_IMAGES =
            "sas.sipremcol.co.mar.services.action.RUN_SERVICE_IMAGES";

    public static final String ACTION_RUN_SERVICE_SEND_ORDERS=
            "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES";

    public static final String ACTION_RUN_SERVICE_SEND_ORDERS_RESCHEDULED=
            "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS";

    public static final String ACTION_RUN_SERVICE_REQUEST_ORDERS=
            "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ORDENES";

    public static final String ACTION_UPDATE_NOTIFICATIONS_LIST=
            "sas.sipremcol.co.mar.services.action.UPDATE_NOTIFICATIONS_LIST";

    /**
     * Constantes relacionadas a las preferencias de la aplicación
     * */
    public interface Preferencias{
        String PREFERENCIA_TUTORIAL = "tutoriales";
        /**
         * Renaming a preference key makes values stored under the old key unreadable, so the
         * stored setting starts over.
         */
        String MOSTRAR_TUTORIAL_USO = "mostrar_tutorial_uso_2018_11_14";
    }

    /**
     * Constantes relacionadas con el manejo de notificaciones
     * */
    public interface Notificaciones{
        /**
         * Android keeps notification channels by id, so changing this creates a new channel
         * alongside the old one.
         */
        String CHANNEL_ID = "sas.sipremcol.co.mar.idchannlenoti";
        String CHANNEL_DESCRIPTION = "Notificaciones de Siprem Mar";
    }

    /**
     * The static methods above use this as their Timber tag.
     */
    public final static String TAG = "constantes";
    public final static String TAG_ERROR = "error_encontrado";

}
