package sem.stub;

/*
 * Stand-in for the SEM web service (SEMservices/services/wssph.aspx, ops chosen by the form
 * parameter "op", also reached through each city's urlSem/urlCenit) and for the push server
 * (pusher/seam/resource/rest/index/...), which the app reaches through WebServiceClient.
 * Runs in-process on 127.0.0.1 and a free port. Its state lives in memory, seeded from
 * stubs/server/sem-data.json (or the file named by -Dsem.stub.data); every reply is computed
 * from that state and the request. To add an op: a case in semOp (or pusherOp) and one method.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SemServer {

    public static final String SEM_PATH = "/SEMservices/services/wssph.aspx";
    public static final String PUSHER_PATH = "/pusher/seam/resource/rest/index/";

    /** Replies use the app's date format. */
    private static final Gson GSON = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm")
            .disableHtmlEscaping().create();

    // ---- State (public fields, so runs and tests can read and adjust it) ----

    /** The whole data file; reset() builds a fresh one. */
    public static class Data {
        public Version version;
        public List<City> municipios = new ArrayList<>();
        public List<User> usuarios = new ArrayList<>();
        /** Types of points of interest with their points and duty turns (PdiOps). */
        public List<PdiOps.Tipo> tiposPuntoPermanente = new ArrayList<>();
        /** The push server's notices (ListOps). */
        public List<ListOps.Aviso> notificaciones = new ArrayList<>();
    }

    public static class Version {
        public int ultVersion;
        public int minVersion;
        public String urlDescarga;
        /** Values of the app's "version" parameter that the service still accepts. */
        public List<String> soportadas = new ArrayList<>();
    }

    public static class City {
        public long id;
        public String nombre;
        /** The Municipio fields getParametrosMunicipio hands to the app. */
        public JsonObject parametros;
        /** Points of sale (ListOps): nombre and direccion. */
        public List<Map<String, String>> comercios = new ArrayList<>();
        /** Parking rules (ParkingOps). */
        public ParkingOps.Reglas estacionamiento;
        /** Credit transfer and password rules (CuentaOps). */
        public CuentaOps.Transferencia transferencia;
        public CuentaOps.Clave clave;
    }

    public static class User {
        public String usuario;
        public String password;
        public long municipio;
        public double saldo;
        public boolean cambiarPassword;
        /** Set by login; null until the user logs in. */
        public String token;
        /** The user's movements, newest first. */
        public List<Transaccion> transacciones = new ArrayList<>();
        /** The active parking (ParkingOps); null when none. */
        public ParkingOps.Activo estacionamiento;
        /** Push subscriptions (suscribe): app code -> device id -> enabled. */
        public Map<String, Map<String, Boolean>> suscripciones = new HashMap<>();
    }

    /** A movement as ultimasTransacciones lists it. */
    public static class Transaccion {
        public String codigo;
        public String matricula;
        public double monto;
        public String descripcion;
        public List<Map<String, String>> operaciones = new ArrayList<>();
    }

    private final HttpServer http;
    private final String baseUrl;
    private Data data;
    /** The server's clock; null means the real time. Runs and tests may fix it. */
    public Date ahora;

    private SemServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        reset();
        http.start();
    }

    /** Starts a server seeded from the data file. */
    public static SemServer start() {
        try {
            return new SemServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The SEM service's address, as the app's sem.url.sem setting wants it. */
    public String getUrlSem() {
        return baseUrl + SEM_PATH;
    }

    /** The push server's address, as the app's sem.url.pusher setting wants it. */
    public String getUrlPusher() {
        return baseUrl + PUSHER_PATH;
    }

    /** Reseeds the whole state from the data file; "{base}" in it becomes getBaseUrl(). */
    public synchronized void reset() {
        String file = System.getProperty("sem.stub.data", "stubs/server/sem-data.json");
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            data = GSON.fromJson(json.replace("{base}", baseUrl), Data.class);
            ahora = null;
        } catch (IOException e) {
            throw new IllegalStateException("No se pudo leer " + file, e);
        }
    }

    public synchronized Data getData() {
        return data;
    }

    public synchronized Version getVersion() {
        return data.version;
    }

    public synchronized City municipio(long id) {
        for (City c : data.municipios) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The user with that name in that city, or null. */
    public synchronized User usuario(String usuario, long municipio) {
        for (User u : data.usuarios) {
            if (u.usuario.equals(usuario) && u.municipio == municipio) {
                return u;
            }
        }
        return null;
    }

    public synchronized Date ahora() {
        return ahora != null ? ahora : new Date();
    }

    /** The user whose celular and token the request carries, or null (the app then gets 11). */
    synchronized User usuarioConToken(Map<String, String> p) {
        for (User u : data.usuarios) {
            if (u.usuario.equals(p.get("celular")) && u.token != null && u.token.equals(p.get("token"))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> tokenIncorrecto() {
        return reply(11, "Su sesión ha expirado. Ingrese nuevamente.");
    }

    /** Records a movement first in the user's list; operaciones holds tipoOperacion and fechaHora pairs. */
    Transaccion registrar(User u, String codigo, String matricula, double monto, String descripcion, String... operaciones) {
        Transaccion t = new Transaccion();
        t.codigo = codigo;
        t.matricula = matricula;
        t.monto = monto;
        t.descripcion = descripcion;
        for (int i = 0; i + 1 < operaciones.length; i += 2) {
            Map<String, String> o = new LinkedHashMap<>();
            o.put("tipoOperacion", operaciones[i]);
            o.put("fechaHora", operaciones[i + 1]);
            t.operaciones.add(o);
        }
        u.transacciones.add(0, t);
        return t;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        Map<String, Object> reply;
        synchronized (this) {
            if (path.equals(SEM_PATH)) {
                reply = semOp(p.get("op"), p);
            } else if (path.startsWith(PUSHER_PATH)) {
                reply = pusherOp(path.substring(PUSHER_PATH.length()), p);
            } else {
                reply = null;
            }
        }
        byte[] body = reply == null ? new byte[0] : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A reply in the app's ResponseWS shape; ops add token, saldo, municipio or extra. */
    static Map<String, Object> reply(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errorCode", code);
        r.put("messageError", message);
        return r;
    }

    static Map<String, Object> reply(int code, String message, Map<String, Object> extra) {
        Map<String, Object> r = reply(code, message);
        r.put("extra", extra);
        return r;
    }

    // ---- SEM service ops ----

    private Map<String, Object> semOp(String op, Map<String, String> p) {
        switch (op == null ? "" : op) {
            case "getVersion":
                return getVersion(p);
            case "getMunicipios":
                return getMunicipios();
            case "getParametrosMunicipio":
                return getParametrosMunicipio(p);
            case "login":
                return login(p);
            case "getTiposPuntoPermanente":
                return new PdiOps(this).getTiposPuntoPermanente();
            case "getPuntosPermanentes":
                return new PdiOps(this).getPuntosPermanentes(p);
            case "getTurnos":
                return new PdiOps(this).getTurnos(p);
            case "ultimasTransacciones":
                return new ListOps(this).ultimasTransacciones(p);
            case "comerciosAdheridos":
                return new ListOps(this).comerciosAdheridos(p);
            case "creditTransfer":
                return new CuentaOps(this).creditTransfer(p);
            case "changePassword":
                return new CuentaOps(this).changePassword(p);
            case "consultarEstado":
                return new ParkingOps(this).consultarEstado(p);
            case "zones":
                return new ParkingOps(this).zones(p);
            case "iniciarEstacionamiento":
                return new ParkingOps(this).iniciarEstacionamiento(p);
            case "finalizarEstacionamineto":
                return new ParkingOps(this).finalizarEstacionamiento(p);
            default:
                return reply(7, "Operación desconocida: " + op);
        }
    }

    private Map<String, Object> getVersion(Map<String, String> p) {
        Version v = data.version;
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("urlDescarga", v.urlDescarga);
        if (!v.soportadas.contains(p.get("version"))) {
            return reply(12, "Esta versión de la aplicación ya no funciona. Descargue la nueva versión.", extra);
        }
        extra.put("ultVersion", v.ultVersion);
        extra.put("minVersion", v.minVersion);
        return reply(39, null, extra);
    }

    private Map<String, Object> getMunicipios() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (City c : data.municipios) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("nombre", c.nombre);
            list.add(m);
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("municipios", list);
        return reply(30, null, extra);
    }

    private Map<String, Object> getParametrosMunicipio(Map<String, String> p) {
        City c = cityParam(p);
        if (c == null) {
            return reply(7, "El municipio " + p.get("codigoMunicipio") + " no existe.");
        }
        JsonObject m = c.parametros.deepCopy();
        m.addProperty("id", c.id);
        m.addProperty("nombre", c.nombre);
        Map<String, Object> r = reply(23, null);
        r.put("municipio", m);
        return r;
    }

    private Map<String, Object> login(Map<String, String> p) {
        City c = cityParam(p);
        User u = c == null ? null : usuario(String.valueOf(p.get("celular")), c.id);
        if (u == null) {
            return reply(17, "El usuario no está registrado en " + (c == null ? "el municipio" : c.nombre) + ".");
        }
        if (!u.password.equals(p.get("password"))) {
            return reply(20, "La contraseña es incorrecta.");
        }
        u.token = UUID.randomUUID().toString();
        Map<String, Object> r = u.cambiarPassword
                ? reply(16, "Debe cambiar su contraseña.")
                : reply(15, null);
        r.put("token", u.token);
        return r;
    }

    /** The city named by the codigoMunicipio parameter, or null. */
    private City cityParam(Map<String, String> p) {
        try {
            return municipio(Long.parseLong(p.get("codigoMunicipio")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- Push server ops (suscribe, lastNotifications) ----

    private Map<String, Object> pusherOp(String op, Map<String, String> p) {
        switch (op) {
            case "suscribe": return new PushOps(this).suscribe(p);
            case "lastNotifications": return new ListOps(this).lastNotifications(p);
            default:
                return reply(1000, "Operación desconocida: " + op);
        }
    }

    /** Starts a server for manual runs and prints its addresses. */
    public static void main(String[] args) {
        SemServer s = start();
        System.out.println("SEM stand-in: " + s.getBaseUrl());
        System.out.println("  -Dsem.url.sem=" + s.getUrlSem());
        System.out.println("  -Dsem.url.pusher=" + s.getUrlPusher());
    }
}
