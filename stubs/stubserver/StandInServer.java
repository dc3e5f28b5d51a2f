// Stand-in for the company's web service (the PHP scripts under webservice_off/ and public/ that
// Constantes.getBaseUrl() names, and the vehicles API of Constantes.getBaseUrlVehicles()), which
// these machines cannot reach. It checks logins against its own users, serves each user's tables
// and orders as the SQL statements the login sync executes, and stores what the app sends
// (executed and reprogrammed orders, order requests, security answers, exceptions, images and
// database files) under a received/ folder. Only the JDK (com.sun.net.httpserver) and Gson.
//
// Start: java -cp <gson jar> stubs/stubserver/StandInServer.java [port, 0 = free] [data dir] [received dir]
// It prints the base URL to give the app (system property mar.servidor, see Constantes).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StandInServer {

    /** Paths of Constantes.RUTA_* (and the two upload paths written in the callers). */
    static final String RUTA_OMM = "/webservice_off/OMM.php";
    static final String RUTA_TABLAS = "/webservice_off/tablas2.php";
    static final String RUTA_RECIBIR_ORDENES = "/webservice_off/recibirOrdenes.php";
    static final String RUTA_PETICION_ORDEN = "/webservice_off/peticion_orden.php";
    static final String RUTA_IMAGENES = "/webservice_off/upload_images.php";
    static final String RUTA_IMAGENES_PETICION = "/webservice_off/upload_images_peticion_orden.php";
    static final String RUTA_BD = "/webservice_off/upload_bd.php";
    static final String RUTA_CAMBIAR_PASS = "/public/cambiarPass.php";
    static final String RUTA_SMS = "/webservice_off/send_sms/index.php";
    static final String RUTA_VEHICULOS = "/api/VehiclesSgo/placa";

    /** An SMS code is valid this long, as the change-password screen's resend countdown. */
    static final long VIGENCIA_CODIGO_MS = 5 * 60 * 1000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private HttpServer server;
    private File dataDir;
    private File receivedDir;

    // What the server holds: loaded from the data files at start, then changed by the requests.
    private final Map<String, Map<String, String>> empresas = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> usuarios = new LinkedHashMap<>();
    private final List<Map<String, String>> vehiculos = new ArrayList<>();
    private final List<Map<String, String>> notificaciones = new ArrayList<>();
    /** Tables the login sync sends (tablas/*.csv): name -> header + rows. */
    private final Map<String, Tabla> tablasSync = new TreeMap<>();
    /** Tables served by listarTabla and filled by insertTabla (listar/*.csv). */
    private final Map<String, Tabla> tablasListar = new TreeMap<>();
    private final List<JsonObject> peticiones = new ArrayList<>();
    /** NUM_OS -> "ejecutada" or "reprogramada", once a package with the order arrived. */
    private final Map<String, String> ordenesCerradas = new HashMap<>();
    /** NUM_OS -> date the app said it downloaded the order. */
    private final Map<String, String> ordenesDescargadas = new HashMap<>();
    /** usuario -> {codigo, time} of the last SMS code sent. */
    private final Map<String, long[]> codigosSms = new HashMap<>();
    /** "tecnico|timestamp" of the order-request images received. */
    private final Set<String> imagenesPeticion = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File datos = new File(args.length > 1 ? args[1] : "stubs/stubserver/data");
        File recibidos = new File(args.length > 2 ? args[2] : "target/received");
        StandInServer servidor = new StandInServer();
        int enlazado = servidor.start(puerto, datos, recibidos);
        System.out.println("StandInServer escuchando en " + servidor.getBaseUrl()
                + " (datos " + datos.getAbsolutePath() + ", recibidos " + recibidos.getAbsolutePath() + ")");
        System.out.println("Puerto " + enlazado + ": -Dmar.servidor=" + servidor.getBaseUrl());
    }

    /** Starts on 127.0.0.1 (port 0 = a free one); what it receives goes to target/received. */
    public int start(int port, File dataDir) throws IOException {
        return start(port, dataDir, new File("target", "received"));
    }

    public synchronized int start(int port, File dataDir, File receivedDir) throws IOException {
        this.dataDir = dataDir;
        this.receivedDir = receivedDir;
        cargarDatos();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::atender);
        server.setExecutor(null);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL the app's setting takes, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ------------------------------------------------------------------ data files

    /** A CSV table: header (column names) and rows; an empty field is NULL. */
    static class Tabla {
        final List<String> columnas;
        final List<Map<String, String>> filas = new ArrayList<>();

        Tabla(List<String> columnas) {
            this.columnas = columnas;
        }

        boolean tiene(String columna) {
            return columna(columna) != null;
        }

        /** The header's spelling of a column, matched without regard to case. */
        String columna(String nombre) {
            for (String c : columnas) {
                if (c.equalsIgnoreCase(nombre)) return c;
            }
            return null;
        }
    }

    private void cargarDatos() throws IOException {
        empresas.clear();
        usuarios.clear();
        vehiculos.clear();
        notificaciones.clear();
        tablasSync.clear();
        tablasListar.clear();
        peticiones.clear();
        ordenesCerradas.clear();
        ordenesDescargadas.clear();
        codigosSms.clear();
        imagenesPeticion.clear();
        for (Map<String, String> e : leerCsv(new File(dataDir, "empresas.csv")).filas) empresas.put(e.get("codigo"), e);
        for (Map<String, String> u : leerCsv(new File(dataDir, "usuarios.csv")).filas) usuarios.put(u.get("usuario"), u);
        vehiculos.addAll(leerCsv(new File(dataDir, "vehiculos.csv")).filas);
        notificaciones.addAll(leerCsv(new File(dataDir, "notificaciones.csv")).filas);
        cargarCarpeta(new File(dataDir, "tablas"), tablasSync);
        cargarCarpeta(new File(dataDir, "listar"), tablasListar);
        for (Map<String, String> p : leerCsv(new File(dataDir, "peticiones_ordenes.csv")).filas) {
            peticiones.add(peticionDeFila(p));
        }
    }

    private static void cargarCarpeta(File carpeta, Map<String, Tabla> destino) throws IOException {
        File[] archivos = carpeta.listFiles((dir, name) -> name.endsWith(".csv"));
        if (archivos == null) return;
        for (File f : archivos) {
            destino.put(f.getName().substring(0, f.getName().length() - 4), leerCsv(f));
        }
    }

    /** CSV with a header line; fields may be quoted with "" (a doubled quote inside is one quote). */
    static Tabla leerCsv(File archivo) throws IOException {
        if (!archivo.isFile()) return new Tabla(new ArrayList<>());
        String texto = new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
        List<List<String>> lineas = new ArrayList<>();
        List<String> actual = new ArrayList<>();
        StringBuilder campo = new StringBuilder();
        boolean comillas = false;
        boolean citado = false;
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            if (comillas) {
                if (c == '"' && i + 1 < texto.length() && texto.charAt(i + 1) == '"') {
                    campo.append('"');
                    i++;
                } else if (c == '"') {
                    comillas = false;
                } else {
                    campo.append(c);
                }
            } else if (c == '"') {
                comillas = true;
                citado = true;
            } else if (c == ',') {
                actual.add(citado || campo.length() > 0 ? campo.toString() : null);
                campo.setLength(0);
                citado = false;
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < texto.length() && texto.charAt(i + 1) == '\n') i++;
                actual.add(citado || campo.length() > 0 ? campo.toString() : null);
                campo.setLength(0);
                citado = false;
                if (!(actual.size() == 1 && actual.get(0) == null)) lineas.add(actual);
                actual = new ArrayList<>();
            } else {
                campo.append(c);
            }
        }
        if (campo.length() > 0 || citado || !actual.isEmpty()) {
            actual.add(citado || campo.length() > 0 ? campo.toString() : null);
            lineas.add(actual);
        }
        if (lineas.isEmpty()) return new Tabla(new ArrayList<>());
        Tabla tabla = new Tabla(lineas.get(0));
        for (List<String> valores : lineas.subList(1, lineas.size())) {
            Map<String, String> fila = new LinkedHashMap<>();
            for (int c = 0; c < tabla.columnas.size(); c++) {
                fila.put(tabla.columnas.get(c), c < valores.size() ? valores.get(c) : null);
            }
            tabla.filas.add(fila);
        }
        return tabla;
    }

    // ------------------------------------------------------------------ HTTP

    static class Respuesta {
        final int codigo;
        final String tipo;
        final String cuerpo;

        Respuesta(int codigo, String tipo, String cuerpo) {
            this.codigo = codigo;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta json(int codigo, Object cuerpo) {
            return new Respuesta(codigo, "application/json; charset=utf-8", GSON.toJson(cuerpo));
        }

        static Respuesta texto(int codigo, String cuerpo) {
            return new Respuesta(codigo, "text/plain; charset=utf-8", cuerpo);
        }
    }

    private void atender(HttpExchange exchange) throws IOException {
        Respuesta respuesta;
        try {
            byte[] cuerpo = leerTodo(exchange.getRequestBody());
            respuesta = despachar(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), cuerpo);
        } catch (Exception e) {
            respuesta = Respuesta.json(500, mensaje("error_servidor: " + e, 0));
        }
        byte[] bytes = respuesta.cuerpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", respuesta.tipo);
        exchange.sendResponseHeaders(respuesta.codigo, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized Respuesta despachar(String metodo, String ruta, String contentType, byte[] cuerpo) throws IOException {
        if ("GET".equals(metodo) && RUTA_VEHICULOS.equals(ruta)) return vehiculos();
        if (!"POST".equals(metodo)) return Respuesta.json(405, mensaje("metodo_no_permitido", 0));
        switch (ruta) {
            case RUTA_OMM:
                return omm(formulario(cuerpo));
            case RUTA_TABLAS:
                return tablas(formulario(cuerpo));
            case RUTA_RECIBIR_ORDENES:
                return recibirOrdenes(JsonParser.parseString(new String(cuerpo, StandardCharsets.UTF_8)));
            case RUTA_PETICION_ORDEN:
                return peticionOrden(JsonParser.parseString(new String(cuerpo, StandardCharsets.UTF_8)));
            case RUTA_IMAGENES:
                return subirImagen(multipart(contentType, cuerpo));
            case RUTA_IMAGENES_PETICION:
                return subirImagenPeticion(multipart(contentType, cuerpo));
            case RUTA_BD:
                return subirBaseDeDatos(multipart(contentType, cuerpo));
            case RUTA_CAMBIAR_PASS:
                return cambiarPass(formulario(cuerpo));
            case RUTA_SMS:
                return sms(formulario(cuerpo));
            default:
                return Respuesta.json(404, mensaje("ruta_desconocida", 0));
        }
    }

    private Respuesta omm(Map<String, String> f) throws IOException {
        String accion = valor(f, "accion");
        switch (accion) {
            case "login":
                return login(f);
            case "listarTabla":
                return listarTabla(f);
            case "manageTabla":
                return manageTabla(f);
            case "actualizarNotificaciones":
                return actualizarNotificaciones(f);
            case "ordenesDescargadas":
                return ordenesDescargadas(f);
            case "insertarExcepciones":
                return insertarExcepciones(f);
            default:
                return Respuesta.json(400, mensaje("accion_desconocida", 0));
        }
    }

    // ------------------------------------------------------------------ login

    /**
     * The answers LoginActivity handles: fail_empresa, fail_user, fail_pass, fail_version (the
     * app is older than the company's version_minima), fail_sesion (the user's session is open on
     * another device, sesion_imei), cambiar_pass / cambiar_pass_nuevo (estado of the user), or
     * ok_login with the server's date and the company's database name.
     */
    private Respuesta login(Map<String, String> f) throws IOException {
        Map<String, String> empresa = empresa(valor(f, "empresa"));
        Map<String, String> usuario = usuarios.get(valor(f, "usuario"));
        String resultado;
        if (empresa == null) {
            resultado = "fail_empresa";
        } else if (usuario == null) {
            resultado = "fail_user";
        } else if (!usuario.get("empresa").equals(empresa.get("codigo"))) {
            resultado = "fail_empresa";
        } else if (!usuario.get("pass").equals(valor(f, "pass"))) {
            resultado = "fail_pass";
        } else if (compararVersiones(valor(f, "version"), valor(empresa, "version_minima")) < 0) {
            resultado = "fail_version";
        } else if (!valor(usuario, "sesion_imei").isEmpty() && !valor(usuario, "sesion_imei").equals(valor(f, "imei"))) {
            resultado = "fail_sesion";
        } else if ("cambiar_pass".equals(usuario.get("estado")) || "cambiar_pass_nuevo".equals(usuario.get("estado"))) {
            resultado = usuario.get("estado");
        } else {
            resultado = "ok_login";
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("mensaje", resultado);
        r.put("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        if ("ok_login".equals(resultado)) r.put("empresa", empresa.get("bd"));
        anotar("logins.log", ahora() + " " + valor(f, "usuario") + " " + valor(f, "imei") + " "
                + valor(f, "device") + " " + valor(f, "version") + " placa=" + valor(f, "placa") + " -> " + resultado);
        return Respuesta.json(200, r);
    }

    /** "1.2.10" against "1.2.9" part by part as numbers; missing parts count 0. */
    static int compararVersiones(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? numero(pa[i]) : 0;
            int y = i < pb.length ? numero(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int numero(String s) {
        String digitos = s.replaceAll("\\D", "");
        return digitos.isEmpty() ? 0 : Integer.parseInt(digitos);
    }

    // ------------------------------------------------------------------ sync

    /**
     * The login sync: for each table of tablas/ the user's rows as INSERT statements joined by
     * ';' (cadena[i] goes with tabla[i]), and the user's order requests. Rows are the user's by
     * their columns: USUARIO (the orders and lotes), NUM_OS / num_orden / orden (the user's open
     * orders), NIS_RAD (their supplies), NUM_LOTE (their lotes), nif and codigo_tecnico (the
     * technician); a table with none of those is a catalogue and goes whole. Orders whose executed
     * or reprogrammed package already arrived are not sent again.
     */
    private Respuesta tablas(Map<String, String> f) {
        Map<String, String> usuario = usuarios.get(valor(f, "usuario"));
        Map<String, String> empresa = empresa(valor(f, "empresa"));
        if (usuario == null || empresa == null || !usuario.get("empresa").equals(empresa.get("codigo"))) {
            return Respuesta.json(403, mensaje("fail_user", 0));
        }
        if (compararVersiones(valor(f, "version"), valor(empresa, "version_minima")) < 0) {
            return Respuesta.json(403, mensaje("fail_version", 0));
        }
        String user = usuario.get("usuario");
        Set<String> ordenes = new LinkedHashSet<>();
        Set<String> nisRad = new HashSet<>();
        Set<String> lotes = new HashSet<>();
        for (Map<String, String> o : ordenesAbiertas(user)) {
            ordenes.add(o.get("NUM_OS"));
            nisRad.add(valor(o, "NIS_RAD"));
            lotes.add(valor(o, "NUM_LOTE"));
        }
        String codCliente = codCliente(user);

        List<String> nombres = new ArrayList<>();
        List<String> cadenas = new ArrayList<>();
        List<String> orden = new ArrayList<>(tablasSync.keySet());
        // open_ordenes first, as the server lists the orders before what hangs from them
        if (orden.remove("open_ordenes")) orden.add(0, "open_ordenes");
        for (String nombre : orden) {
            Tabla tabla = tablasSync.get(nombre);
            List<String> sentencias = new ArrayList<>();
            for (Map<String, String> fila : tabla.filas) {
                if (!pertenece(tabla, fila, user, ordenes, nisRad, lotes, codCliente)) continue;
                String sql = insert(nombre, tabla.columnas, fila);
                if (sql != null) sentencias.add(sql);
            }
            if (!sentencias.isEmpty()) {
                nombres.add(nombre);
                cadenas.add(String.join(";", sentencias));
            }
        }
        // The technician's material movements (notificaciones.csv, by codcliente) as the app's
        // notificaciones table.
        List<String> avisos = new ArrayList<>();
        for (Map<String, String> n : notificaciones) {
            if (!valor(n, "codcliente").equals(codCliente)) continue;
            Map<String, String> fila = new LinkedHashMap<>();
            fila.put("type", "0");
            fila.put("state", valor(n, "entregada"));
            fila.put("content", GSON.toJson(contenidoMovimiento(n, user)));
            fila.put("time", valor(n, "hora"));
            fila.put("date", valor(n, "fecha"));
            fila.put("read", "0");
            avisos.add(insert("notificaciones", new ArrayList<>(fila.keySet()), fila));
        }
        if (!avisos.isEmpty()) {
            nombres.add("notificaciones");
            cadenas.add(String.join(";", avisos));
        }
        JsonArray peticionesUsuario = new JsonArray();
        for (JsonObject p : peticiones) {
            if (user.equals(texto(p, "usuario"))) peticionesUsuario.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("tabla", GSON.toJsonTree(nombres));
        r.add("cadena", GSON.toJsonTree(cadenas));
        r.add("peticionesOrdenes", peticionesUsuario);
        return Respuesta.json(200, r);
    }

    /**
     * A movement as MaterialMovementsUtil reads it: the header, its lines ("codarticulo:cantidad"
     * in lineas) as albalineas, those articles (articulos table) as materiales, and its serials
     * ("codarticulo:serie" in series).
     */
    private JsonObject contenidoMovimiento(Map<String, String> n, String nif) {
        JsonObject c = new JsonObject();
        c.addProperty("accion", "movimiento");
        c.addProperty("cod_albaran", valor(n, "cod_albaran"));
        c.addProperty("cod_tecnico", valor(n, "codcliente"));
        c.addProperty("cod_tecnico_r", valor(n, "codcliente"));
        c.addProperty("nif", nif);
        c.addProperty("tipo_mov", valor(n, "tipo_mov"));
        c.addProperty("IMEI", "");
        c.addProperty("fecha", valor(n, "fecha"));
        c.addProperty("hora", valor(n, "hora"));
        JsonArray albalineas = new JsonArray();
        JsonArray materiales = new JsonArray();
        JsonArray series = new JsonArray();
        Tabla articulos = tablasSync.get("articulos");
        for (String linea : valor(n, "lineas").split(" ")) {
            if (linea.isEmpty()) continue;
            String[] partes = linea.split(":");
            JsonObject albalinea = new JsonObject();
            albalinea.addProperty("codarticulo", partes[0]);
            albalinea.addProperty("tipo_mov", valor(n, "tipo_mov"));
            albalinea.addProperty("cantidad", partes[1]);
            albalineas.add(albalinea);
            for (Map<String, String> articulo : articulos == null ? List.<Map<String, String>>of() : articulos.filas) {
                if (partes[0].equals(articulo.get("codarticulo"))) materiales.add(aJson(articulo));
            }
        }
        for (String serie : valor(n, "series").split(" ")) {
            if (serie.isEmpty()) continue;
            String[] partes = serie.split(":");
            JsonObject s = new JsonObject();
            s.add("codarticulo", aJsonValor(partes[0]));
            s.addProperty("serie", partes[1]);
            series.add(s);
        }
        c.add("albalineas", albalineas);
        c.add("materiales", materiales);
        c.add("series", series);
        return c;
    }

    private List<Map<String, String>> ordenesAbiertas(String usuario) {
        List<Map<String, String>> r = new ArrayList<>();
        Tabla tabla = tablasSync.get("open_ordenes");
        if (tabla == null) return r;
        for (Map<String, String> o : tabla.filas) {
            if (usuario.equals(o.get("USUARIO")) && !ordenesCerradas.containsKey(o.get("NUM_OS"))) r.add(o);
        }
        return r;
    }

    private Map<String, String> ordenAsignada(String numOrden) {
        Tabla tabla = tablasSync.get("open_ordenes");
        if (tabla == null || numOrden == null) return null;
        for (Map<String, String> o : tabla.filas) {
            if (numOrden.equals(o.get("NUM_OS"))) return o;
        }
        return null;
    }

    private String codCliente(String usuario) {
        Tabla clientes = tablasSync.get("clientes");
        if (clientes != null) {
            for (Map<String, String> c : clientes.filas) {
                if (usuario.equals(c.get("nif"))) return c.get("codcliente");
            }
        }
        return null;
    }

    private static boolean pertenece(Tabla tabla, Map<String, String> fila, String usuario, Set<String> ordenes,
                                     Set<String> nisRad, Set<String> lotes, String codCliente) {
        for (String c : tabla.columnas) {
            String v = fila.get(c);
            switch (c.toUpperCase(Locale.ROOT)) {
                case "USUARIO":
                case "NIF":
                    if (!usuario.equals(v)) return false;
                    break;
                case "NUM_OS":
                case "NUM_ORDEN":
                case "ORDEN":
                    if (!ordenes.contains(v)) return false;
                    break;
                case "NIS_RAD":
                    if (!nisRad.contains(v)) return false;
                    break;
                case "NUM_LOTE":
                    if (!lotes.contains(v)) return false;
                    break;
                case "CODIGO_TECNICO":
                    if (v == null || !v.equals(codCliente)) return false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * One INSERT the app's SQLite accepts. The sync splits each cadena on ';', so no ';' may
     * stand in a statement: values have it replaced by ',' and columns whose name holds one are
     * left out. Names that are not plain identifiers are left out too.
     */
    static String insert(String tabla, List<String> columnas, Map<String, String> fila) {
        if (!tabla.matches("[A-Za-z0-9_]+")) return null;
        List<String> cols = new ArrayList<>();
        List<String> vals = new ArrayList<>();
        for (String c : columnas) {
            if (!c.matches("[A-Za-z0-9_]+")) continue;
            String v = fila.get(c);
            cols.add("`" + c + "`");
            vals.add(v == null ? "NULL" : "'" + v.replace(";", ",").replace("'", "''") + "'");
        }
        if (cols.isEmpty()) return null;
        return "INSERT INTO " + tabla + " (" + String.join(",", cols) + ") VALUES (" + String.join(",", vals) + ")";
    }

    // ------------------------------------------------------------------ tables (listarTabla, insertTabla)

    /**
     * { "<tabla>": [rows] } of a table of listar/: the rows of the user when the call names one
     * and the table has a usuario column, and of the company (empresa or bd) when it has an
     * empresa column.
     */
    private Respuesta listarTabla(Map<String, String> f) {
        String nombre = valor(f, "tabla");
        Tabla tabla = tablasListar.get(nombre);
        if (tabla == null) return Respuesta.json(404, mensaje("fail_tabla", 0));
        Map<String, String> empresa = empresa(!valor(f, "empresa").isEmpty() ? valor(f, "empresa") : valor(f, "bd"));
        if (empresa == null) return Respuesta.json(403, mensaje("fail_empresa", 0));
        String usuario = valor(f, "usuario");
        JsonArray filas = new JsonArray();
        for (Map<String, String> fila : tabla.filas) {
            if (!usuario.isEmpty() && tabla.tiene("usuario") && !usuario.equals(fila.get(tabla.columna("usuario")))) continue;
            if (tabla.tiene("empresa") && empresa(fila.get(tabla.columna("empresa"))) != empresa) continue;
            filas.add(aJson(fila));
        }
        JsonObject r = new JsonObject();
        r.add(nombre, filas);
        return Respuesta.json(200, r);
    }

    /**
     * manageTabla / insertTabla: "valores" are the row's values in the table's column order
     * ("('0','a',1)", "a,1" or a JSON array), with or without id and empresa. A row with the
     * same usuario and fecha is replaced (the questionnaire is sent again when it is updated).
     */
    private Respuesta manageTabla(Map<String, String> f) throws IOException {
        if (!"insertTabla".equals(valor(f, "sub_accion"))) return Respuesta.json(400, mensaje("sub_accion_desconocida", 0));
        String nombre = valor(f, "tabla");
        Tabla tabla = tablasListar.get(nombre);
        if (tabla == null) return Respuesta.json(200, mensaje("fail_tabla", 0));
        Map<String, String> empresa = empresa(valor(f, "empresa"));
        if (empresa == null) return Respuesta.json(200, mensaje("fail_empresa", 0));
        List<String> valores = valoresSql(valor(f, "valores"));
        // The app's tables have no empresa column; its id (if sent) is replaced by the server's.
        List<String> todas = new ArrayList<>(tabla.columnas);
        List<String> sinEmpresa = new ArrayList<>(todas);
        sinEmpresa.remove(tabla.columna("empresa"));
        List<String> sinIdNiEmpresa = new ArrayList<>(sinEmpresa);
        sinIdNiEmpresa.remove(tabla.columna("id"));
        List<String> sinId = new ArrayList<>(todas);
        sinId.remove(tabla.columna("id"));
        List<String> columnas = null;
        for (List<String> candidata : Arrays.asList(sinEmpresa, sinIdNiEmpresa, sinId, todas)) {
            if (candidata.size() == valores.size()) {
                columnas = candidata;
                break;
            }
        }
        if (columnas == null) return Respuesta.json(200, mensaje("fail_valores", 0));
        Map<String, String> fila = new LinkedHashMap<>();
        for (String c : tabla.columnas) fila.put(c, null);
        for (int i = 0; i < columnas.size(); i++) fila.put(columnas.get(i), valores.get(i));
        if (tabla.tiene("empresa")) fila.put(tabla.columna("empresa"), empresa.get("bd"));

        String cUsuario = tabla.columna("usuario"), cFecha = tabla.columna("fecha"), cId = tabla.columna("id");
        Map<String, String> anterior = null;
        if (cUsuario != null && cFecha != null) {
            for (Map<String, String> otra : tabla.filas) {
                if (valor(otra, cUsuario).equals(valor(fila, cUsuario)) && valor(otra, cFecha).equals(valor(fila, cFecha))) {
                    anterior = otra;
                }
            }
        }
        int id;
        if (anterior != null) {
            id = numero(valor(anterior, cId));
            anterior.putAll(fila);
            if (cId != null) anterior.put(cId, String.valueOf(id));
        } else {
            id = 1;
            for (Map<String, String> otra : tabla.filas) id = Math.max(id, numero(valor(otra, cId)) + 1);
            if (cId != null) fila.put(cId, String.valueOf(id));
            tabla.filas.add(fila);
        }
        anotar("tablas/" + nombre + ".log", ahora() + " " + GSON.toJson(fila));
        return Respuesta.json(200, mensaje("ok", id));
    }

    /** Splits a SQL values list on commas outside single quotes; '' is a quote, NULL is null. */
    static List<String> valoresSql(String texto) {
        List<String> r = new ArrayList<>();
        String t = texto.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) r.add(e.isJsonNull() ? null : e.getAsString());
            return r;
        }
        if (t.startsWith("(") && t.endsWith(")")) t = t.substring(1, t.length() - 1);
        if (t.isEmpty()) return r;
        StringBuilder campo = new StringBuilder();
        boolean comillas = false, citado = false;
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (comillas) {
                if (c == '\'' && i + 1 < t.length() && t.charAt(i + 1) == '\'') {
                    campo.append('\'');
                    i++;
                } else if (c == '\'') {
                    comillas = false;
                } else {
                    campo.append(c);
                }
            } else if (c == '\'') {
                comillas = true;
                citado = true;
            } else if (c == ',') {
                r.add(valorSql(campo.toString(), citado));
                campo.setLength(0);
                citado = false;
            } else {
                campo.append(c);
            }
        }
        r.add(valorSql(campo.toString(), citado));
        return r;
    }

    private static String valorSql(String campo, boolean citado) {
        if (citado) return campo;
        String v = campo.trim();
        return v.equalsIgnoreCase("null") ? null : v;
    }

    // ------------------------------------------------------------------ notifications, downloads, exceptions

    /** Pending notifications of the technician (codcliente); they count as delivered once listed. */
    private Respuesta actualizarNotificaciones(Map<String, String> f) {
        String codCliente = valor(f, "codcliente");
        JsonObject r = new JsonObject();
        if (empresa(valor(f, "empresa")) == null || !esCliente(codCliente)) {
            r.addProperty("mensaje", "fail_cliente");
            r.addProperty("pendientes", 0);
            return Respuesta.texto(200, GSON.toJson(r));
        }
        JsonArray pendientes = new JsonArray();
        for (Map<String, String> n : notificaciones) {
            if (codCliente.equals(n.get("codcliente")) && !"1".equals(n.get("entregada"))) {
                pendientes.add(aJson(n));
                n.put("entregada", "1");
            }
        }
        r.addProperty("mensaje", "ok");
        r.addProperty("pendientes", pendientes.size());
        r.add("notificaciones", pendientes);
        return Respuesta.texto(200, GSON.toJson(r));
    }

    private boolean esCliente(String codCliente) {
        Tabla clientes = tablasSync.get("clientes");
        if (clientes == null) return false;
        for (Map<String, String> c : clientes.filas) {
            if (codCliente.equals(c.get("codcliente"))) return true;
        }
        return false;
    }

    /** The app names the orders it stored ("id#id#..."); the id is how many are the user's. */
    private Respuesta ordenesDescargadas(Map<String, String> f) throws IOException {
        Map<String, String> usuario = usuarios.get(valor(f, "usuario"));
        if (usuario == null || empresa(valor(f, "empresa")) == null) return Respuesta.json(200, mensaje("fail_user", 0));
        int propias = 0;
        for (String numOrden : valor(f, "ordenes").split("[#,\\s'\"]+")) {
            Map<String, String> orden = ordenAsignada(numOrden);
            if (orden != null && usuario.get("usuario").equals(orden.get("USUARIO"))) {
                ordenesDescargadas.put(numOrden, ahora());
                propias++;
            }
        }
        anotar("descargas.log", ahora() + " " + usuario.get("usuario") + " " + valor(f, "ordenes") + " -> " + propias);
        return Respuesta.json(200, mensaje("ok", propias));
    }

    /** "excepciones": a JSON array of the rows of the app's table excepciones. */
    private Respuesta insertarExcepciones(Map<String, String> f) throws IOException {
        JsonElement e;
        try {
            e = JsonParser.parseString(valor(f, "excepciones"));
        } catch (RuntimeException ex) {
            e = null;
        }
        if (e == null || !e.isJsonArray()) return Respuesta.json(200, mensaje("fail_excepciones", 0));
        for (JsonElement fila : e.getAsJsonArray()) anotar("excepciones.jsonl", GSON.toJson(fila));
        return Respuesta.json(200, mensaje("ok", e.getAsJsonArray().size()));
    }

    // ------------------------------------------------------------------ executed / reprogrammed orders

    /**
     * A package {usuario, empresa, fecha, datos: [{orden, lote, fecha, ..., [{tabla, datos}]}]}.
     * Every order must be one assigned to the user; then the package is stored and each order is
     * closed: "reprogramada" when it carries the table ordenes_reprogramadas, else "ejecutada".
     * Sending the same order again is accepted. The id is how many orders were taken.
     */
    private Respuesta recibirOrdenes(JsonElement cuerpo) throws IOException {
        if (!cuerpo.isJsonObject()) return Respuesta.json(400, mensaje("fail_paquete", 0));
        JsonObject paquete = cuerpo.getAsJsonObject();
        Map<String, String> usuario = usuarios.get(texto(paquete, "usuario"));
        if (usuario == null) return Respuesta.json(200, mensaje("fail_user", 0));
        JsonArray datos = primerArreglo(paquete, "datos");
        if (datos == null || datos.size() == 0) return Respuesta.json(200, mensaje("fail_paquete", 0));
        Map<String, String> estados = new LinkedHashMap<>();
        for (JsonElement d : datos) {
            if (!d.isJsonObject()) return Respuesta.json(200, mensaje("fail_paquete", 0));
            String numOrden = texto(d.getAsJsonObject(), "orden");
            Map<String, String> orden = ordenAsignada(numOrden);
            if (orden == null || !usuario.get("usuario").equals(orden.get("USUARIO"))) {
                return Respuesta.json(200, mensaje("orden_no_asignada", 0));
            }
            String estado = "ejecutada";
            JsonArray tablas = primerArreglo(d.getAsJsonObject(), "datosTablas");
            if (tablas != null) {
                for (JsonElement t : tablas) {
                    if (t.isJsonObject() && "ordenes_reprogramadas".equals(texto(t.getAsJsonObject(), "tabla"))) estado = "reprogramada";
                }
            }
            estados.put(numOrden, estado);
        }
        String archivo = "paquetes/" + seguro(usuario.get("usuario")) + "_" + System.currentTimeMillis() + ".json";
        escribir(archivo, GSON.toJson(paquete).getBytes(StandardCharsets.UTF_8));
        ordenesCerradas.putAll(estados);
        for (Map.Entry<String, String> e : estados.entrySet()) {
            anotar("ordenes.log", ahora() + " " + usuario.get("usuario") + " " + e.getKey() + " " + e.getValue() + " " + archivo);
        }
        return Respuesta.json(200, mensaje("ok", estados.size()));
    }

    // ------------------------------------------------------------------ order requests

    /**
     * A new order request (PeticionOrden as JSON). existe_nic when the NIC belongs to an open
     * order (id 0) or to a request already made (its id); else it is stored with estado 1 and
     * the new id.
     */
    private Respuesta peticionOrden(JsonElement cuerpo) throws IOException {
        if (!cuerpo.isJsonObject()) return Respuesta.json(400, mensaje("fail_peticion", 0));
        JsonObject peticion = cuerpo.getAsJsonObject();
        Map<String, String> usuario = usuarios.get(texto(peticion, "usuario"));
        if (usuario == null) return Respuesta.json(200, mensaje("fail_user", 0));
        String nic = texto(peticion, "nic").trim();
        if (nic.isEmpty()) return Respuesta.json(200, mensaje("fail_nic", 0));
        Tabla ordenes = tablasSync.get("open_ordenes");
        if (ordenes != null) {
            for (Map<String, String> o : ordenes.filas) {
                if (nic.equals(o.get("NIC")) && !ordenesCerradas.containsKey(o.get("NUM_OS"))) {
                    return Respuesta.json(200, mensaje("existe_nic", 0));
                }
            }
        }
        int id = 1;
        for (JsonObject p : peticiones) {
            if (nic.equals(texto(p, "nic"))) return Respuesta.json(200, mensaje("existe_nic", numero(texto(p, "idServer"))));
            id = Math.max(id, numero(texto(p, "idServer")) + 1);
        }
        JsonObject guardada = peticion.deepCopy();
        guardada.addProperty("idServer", id);
        guardada.addProperty("estado", 1);
        guardada.addProperty("orden", "");
        guardada.addProperty("observacionDeAnalista", "");
        JsonArray imagenes = new JsonArray();
        JsonArray marcas = primerArreglo(peticion, "timeStampsImagenes");
        if (marcas != null) {
            for (JsonElement m : marcas) {
                if (!m.isJsonNull() && imagenesPeticion.contains(usuario.get("usuario") + "|" + m.getAsString())) imagenes.add(m);
            }
        }
        JsonObject registro = guardada.deepCopy();
        registro.add("imagenesRecibidas", imagenes);
        peticiones.add(guardada);
        escribir("peticiones/" + id + ".json", GSON.toJson(registro).getBytes(StandardCharsets.UTF_8));
        return Respuesta.json(200, mensaje("ok", id));
    }

    /** A request of peticiones_ordenes.csv as the app's PeticionOrden reads it. */
    private static JsonObject peticionDeFila(Map<String, String> fila) {
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : fila.entrySet()) {
            if (e.getKey().equals("latitud") || e.getKey().equals("longitud")) continue;
            if (e.getKey().equals("idServer") || e.getKey().equals("estado")) {
                p.addProperty(e.getKey(), numero(valor(fila, e.getKey())));
            } else {
                p.addProperty(e.getKey(), e.getValue());
            }
        }
        if (fila.get("latitud") != null && fila.get("longitud") != null) {
            JsonObject posicion = new JsonObject();
            posicion.addProperty("latitud", Double.parseDouble(fila.get("latitud")));
            posicion.addProperty("longitud", Double.parseDouble(fila.get("longitud")));
            p.add("posicion", posicion);
        }
        return p;
    }

    // ------------------------------------------------------------------ uploads

    /** Acta images: "okay" (what EnviarImagen waits for) once the file is on disk. */
    private Respuesta subirImagen(Map<String, Parte> partes) throws IOException {
        Map<String, String> empresa = empresa(texto(partes.get("basedatos")));
        Parte archivo = partes.get("uploaded_file");
        if (empresa == null) return Respuesta.texto(200, "fail_empresa");
        if (archivo == null || archivo.datos.length == 0) return Respuesta.texto(200, "fail_archivo");
        String ruta = "imagenes/" + seguro(empresa.get("bd")) + "/" + seguro(archivo.archivo);
        escribir(ruta, archivo.datos);
        anotar("imagenes.log", ahora() + " " + ruta + " fecha_guardada=" + texto(partes.get("fecha_guardada"))
                + " type=" + texto(partes.get("type")) + " " + archivo.datos.length + " bytes");
        return Respuesta.texto(200, "okay");
    }

    /** Order-request images: "ok" (what SendRequestOrdersIntentService waits for). */
    private Respuesta subirImagenPeticion(Map<String, Parte> partes) throws IOException {
        String tecnico = texto(partes.get("tecnico"));
        Parte imagen = partes.get("imagen");
        if (!usuarios.containsKey(tecnico)) return Respuesta.texto(200, "fail_user");
        if (imagen == null || imagen.datos.length == 0) return Respuesta.texto(200, "fail_archivo");
        String timestamp = texto(partes.get("timestamp"));
        String ruta = "imagenes_peticion/" + seguro(tecnico) + "/" + seguro(timestamp) + extension(imagen.tipo);
        escribir(ruta, imagen.datos);
        imagenesPeticion.add(tecnico + "|" + timestamp);
        anotar("imagenes_peticion.log", ahora() + " " + ruta + " nic=" + texto(partes.get("nic"))
                + " num_medidor=" + texto(partes.get("num_medidor")) + " direccion=" + texto(partes.get("direccion")));
        return Respuesta.texto(200, "ok");
    }

    /**
     * Database files (EnviadorArchivos only looks at the status: 2xx is success); the other fields
     * (an incident report's type and observation) go to bd.log beside the file's name.
     */
    private Respuesta subirBaseDeDatos(Map<String, Parte> partes) throws IOException {
        Parte archivo = partes.get("uploaded_file");
        if (archivo == null || archivo.datos.length == 0) return Respuesta.texto(400, "fail_archivo");
        String ruta = "bd/" + System.currentTimeMillis() + "_" + seguro(archivo.archivo);
        escribir(ruta, archivo.datos);
        StringBuilder campos = new StringBuilder(ahora() + " " + ruta);
        for (Parte parte : partes.values()) {
            if (parte != archivo) campos.append(" ").append(parte.nombre).append("=").append(texto(parte));
        }
        anotar("bd.log", campos.toString());
        return Respuesta.texto(200, "ok " + archivo.datos.length);
    }

    private static String extension(String tipo) {
        if (tipo == null) return ".jpg";
        switch (tipo) {
            case "image/png":
                return ".png";
            case "image/webp":
                return ".webp";
            default:
                return ".jpg";
        }
    }

    // ------------------------------------------------------------------ password

    /**
     * Sends the 4-digit reset code by "SMS" (written to received/sms/<telefono>.txt) when the
     * phone is the user's; with accion=verificar checks a code instead (as a number, since the
     * screen sends it as an Int), valid for five minutes.
     */
    private Respuesta sms(Map<String, String> f) throws IOException {
        Map<String, String> usuario = usuarios.get(valor(f, "usuario"));
        if (usuario == null) return Respuesta.json(200, mensaje("fail_user", 0));
        if ("verificar".equals(valor(f, "accion"))) {
            return Respuesta.json(200, mensaje(codigoValido(usuario.get("usuario"), valor(f, "codigo")), 0));
        }
        String telefono = valor(f, "telefono").replaceAll("\\D", "");
        if (telefono.isEmpty() || !telefono.equals(valor(usuario, "telefono").replaceAll("\\D", ""))) {
            return Respuesta.json(200, mensaje("fail_telefono", 0));
        }
        int codigo = 1000 + random.nextInt(9000);
        codigosSms.put(usuario.get("usuario"), new long[]{codigo, System.currentTimeMillis()});
        anotar("sms/" + telefono + ".txt", ahora() + " Su codigo para restablecer la contrasena es " + codigo);
        return Respuesta.json(200, mensaje("ok", 0));
    }

    private String codigoValido(String usuario, String codigo) {
        long[] enviado = codigosSms.get(usuario);
        if (enviado == null) return "fail_codigo";
        if (System.currentTimeMillis() - enviado[1] > VIGENCIA_CODIGO_MS) return "codigo_vencido";
        String digitos = codigo.replaceAll("\\D", "");
        return !digitos.isEmpty() && Long.parseLong(digitos) == enviado[0] ? "ok" : "fail_codigo";
    }

    /**
     * The new password ("pass") with either the SMS code ("codigo") or the current password
     * ("pass_actual", the change asked at login by cambiar_pass / cambiar_pass_nuevo). It clears
     * that request and the code.
     */
    private Respuesta cambiarPass(Map<String, String> f) throws IOException {
        Map<String, String> usuario = usuarios.get(valor(f, "usuario"));
        if (usuario == null) return Respuesta.json(200, mensaje("fail_user", 0));
        String resultado;
        if (!valor(f, "codigo").isEmpty()) {
            resultado = codigoValido(usuario.get("usuario"), valor(f, "codigo"));
        } else {
            resultado = usuario.get("pass").equals(valor(f, "pass_actual")) ? "ok" : "fail_pass";
        }
        String nueva = valor(f, "pass");
        if ("ok".equals(resultado) && (nueva.trim().isEmpty() || nueva.equals(usuario.get("pass")))) {
            resultado = "fail_pass_nueva";
        }
        if ("ok".equals(resultado)) {
            usuario.put("pass", nueva);
            usuario.put("estado", "activo");
            codigosSms.remove(usuario.get("usuario"));
        }
        anotar("cambios_pass.log", ahora() + " " + usuario.get("usuario") + " -> " + resultado);
        return Respuesta.json(200, mensaje(resultado, 0));
    }

    // ------------------------------------------------------------------ vehicles

    private Respuesta vehiculos() {
        JsonArray data = new JsonArray();
        for (Map<String, String> v : vehiculos) {
            if (!"1".equals(v.get("activo"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("placa", v.get("placa"));
            data.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.add("data", data);
        return Respuesta.json(200, r);
    }

    // ------------------------------------------------------------------ helpers

    /** A company by its code (what the user types) or its database name (what the app keeps). */
    private Map<String, String> empresa(String codigoOBd) {
        for (Map<String, String> e : empresas.values()) {
            if (e.get("codigo").equalsIgnoreCase(codigoOBd) || e.get("bd").equals(codigoOBd)) return e;
        }
        return null;
    }

    private static Map<String, Object> mensaje(String mensaje, int id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mensaje", mensaje);
        m.put("id", id);
        return m;
    }

    private static String valor(Map<String, String> mapa, String clave) {
        String v = mapa.get(clave);
        return v == null ? "" : v;
    }

    private static String texto(JsonObject o, String clave) {
        JsonElement e = o.get(clave);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** The array named so, else the object's first array member (the model may name it otherwise). */
    private static JsonArray primerArreglo(JsonObject o, String clave) {
        if (o.has(clave) && o.get(clave).isJsonArray()) return o.getAsJsonArray(clave);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        }
        return null;
    }

    private static JsonObject aJson(Map<String, String> fila) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : fila.entrySet()) o.add(e.getKey(), aJsonValor(e.getValue()));
        return o;
    }

    /** Whole numbers (without leading zeros) go as JSON numbers, the rest as text. */
    private static JsonElement aJsonValor(String v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v.matches("-?(0|[1-9][0-9]{0,8})")) return new JsonPrimitive(Integer.parseInt(v));
        return new JsonPrimitive(v);
    }

    static Map<String, String> formulario(byte[] cuerpo) {
        Map<String, String> r = new LinkedHashMap<>();
        String texto = new String(cuerpo, StandardCharsets.UTF_8);
        if (texto.isEmpty()) return r;
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            String clave = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            r.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return r;
    }

    static class Parte {
        String nombre;
        String archivo;
        String tipo;
        byte[] datos;
    }

    private static String texto(Parte parte) {
        return parte == null ? "" : new String(parte.datos, StandardCharsets.UTF_8);
    }

    /** multipart/form-data parts by name. */
    static Map<String, Parte> multipart(String contentType, byte[] cuerpo) {
        Map<String, Parte> partes = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return partes;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] separador = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indice(cuerpo, separador, 0);
        while (pos >= 0) {
            int inicio = pos + separador.length;
            if (inicio + 1 < cuerpo.length && cuerpo[inicio] == '-' && cuerpo[inicio + 1] == '-') break;
            inicio += 2; // CRLF after the boundary
            int siguiente = indice(cuerpo, separador, inicio);
            if (siguiente < 0) break;
            int finCabeceras = indice(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
            if (finCabeceras < 0 || finCabeceras > siguiente) break;
            String cabeceras = new String(cuerpo, inicio, finCabeceras - inicio, StandardCharsets.UTF_8);
            Parte parte = new Parte();
            for (String linea : cabeceras.split("\r\n")) {
                String minus = linea.toLowerCase(Locale.ROOT);
                if (minus.startsWith("content-disposition:")) {
                    parte.nombre = atributo(linea, "name");
                    parte.archivo = atributo(linea, "filename");
                } else if (minus.startsWith("content-type:")) {
                    parte.tipo = linea.substring(linea.indexOf(':') + 1).trim();
                }
            }
            int finDatos = siguiente - 2; // CRLF before the next boundary
            parte.datos = Arrays.copyOfRange(cuerpo, finCabeceras + 4, Math.max(finCabeceras + 4, finDatos));
            if (parte.nombre != null) partes.put(parte.nombre, parte);
            pos = siguiente;
        }
        return partes;
    }

    private static String atributo(String cabecera, String nombre) {
        for (String trozo : cabecera.split(";")) {
            String t = trozo.trim();
            if (t.startsWith(nombre + "=")) return t.substring(nombre.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indice(byte[] datos, byte[] patron, int desde) {
        for (int i = Math.max(desde, 0); i <= datos.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && datos[i + j] == patron[j]) j++;
            if (j == patron.length) return i;
        }
        return -1;
    }

    private static byte[] leerTodo(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A file name with only letters, digits, '.', '-' and '_' (never a path). */
    private static String seguro(String nombre) {
        String s = nombre == null ? "" : nombre.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "_");
        return s.isEmpty() ? "sin_nombre" : s;
    }

    private void escribir(String ruta, byte[] datos) throws IOException {
        File f = new File(receivedDir, ruta);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), datos);
    }

    private void anotar(String ruta, String linea) throws IOException {
        File f = new File(receivedDir, ruta);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (linea + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
