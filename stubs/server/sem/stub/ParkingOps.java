package sem.stub;

/*
 * Stand-in for the SEM web service's parking ops (consultarEstado, zones, iniciarEstacionamiento,
 * finalizarEstacionamineto), which the app's EstacionamientoActivity reaches through
 * WebServiceClient. Each city's rules (plate format, operating hours, rate, zones) come from the
 * "estacionamiento" block of its entry in sem-data.json; a user's active parking lives in
 * User.estacionamiento, so SemServer.reset() clears it.
 */

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParkingOps {

    /** A city's parking rules. */
    public static class Reglas {
        /** Regular expression the plates of the city match. */
        public String patente;
        /** Charged per started hour. */
        public double tarifaHora;
        /** Day letter (L M X J V S D) to {from, to} hours; a missing day is closed. */
        public Map<String, int[]> horarios = new LinkedHashMap<>();
        public List<Zona> zonas = new ArrayList<>();
    }

    public static class Zona {
        public long id;
        public String nombre;
    }

    /** A user's active parking. */
    public static class Activo {
        public String matricula;
        public Date inicio;
        public SemServer.Transaccion transaccion;
    }

    private static final String DIAS = "LMXJVSD";

    private final SemServer server;

    ParkingOps(SemServer server) {
        this.server = server;
    }

    Map<String, Object> consultarEstado(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        if (u.estacionamiento == null) {
            return conSaldo(SemServer.reply(8, "No tiene estacionamientos activos."), u);
        }
        return conSaldo(SemServer.reply(2, "Estacionamiento activo para la patente " + u.estacionamiento.matricula + ".",
                matricula(u.estacionamiento.matricula)), u);
    }

    Map<String, Object> zones(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("zones", reglas(u).zonas);
        return SemServer.reply(40, null, extra);
    }

    Map<String, Object> iniciarEstacionamiento(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        Reglas r = reglas(u);
        String matricula = p.get("matricula") == null ? "" : p.get("matricula").toUpperCase();
        if (!matricula.matches(r.patente)) {
            return SemServer.reply(21, "La patente " + matricula + " es incorrecta.");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(server.ahora());
        int[] horario = r.horarios.get(String.valueOf(DIAS.charAt((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)));
        int hora = c.get(Calendar.HOUR_OF_DAY);
        if (horario == null || hora < horario[0] || hora >= horario[1]) {
            return SemServer.reply(13, "El estacionamiento medido no funciona en este horario.");
        }
        if (u.saldo <= 0) {
            return conSaldo(SemServer.reply(5, "Su saldo es insuficiente para estacionar."), u);
        }
        for (SemServer.User otro : server.getData().usuarios) {
            if (otro.municipio == u.municipio && otro.estacionamiento != null
                    && otro.estacionamiento.matricula.equals(matricula)) {
                return SemServer.reply(4, "La patente " + matricula + " ya tiene un estacionamiento activo.");
            }
        }
        if (u.estacionamiento != null) {
            return SemServer.reply(4, "Ya tiene un estacionamiento activo para la patente " + u.estacionamiento.matricula + ".");
        }
        String descripcion = "Estacionamiento";
        for (Zona z : r.zonas) {
            if (String.valueOf(z.id).equals(p.get("zona"))) {
                descripcion += " en zona " + z.nombre;
            }
        }
        Activo a = new Activo();
        a.matricula = matricula;
        a.inicio = server.ahora();
        a.transaccion = server.registrar(u, "E-" + (1001 + u.transacciones.size()), matricula, 0, descripcion,
                "Inicio", fecha(a.inicio));
        u.estacionamiento = a;
        return conSaldo(SemServer.reply(6, "Estacionamiento iniciado para la patente " + matricula + ".",
                matricula(matricula)), u);
    }

    Map<String, Object> finalizarEstacionamiento(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        Activo a = u.estacionamiento;
        if (a == null) {
            return conSaldo(SemServer.reply(8, "No tiene estacionamientos activos."), u);
        }
        Date fin = server.ahora();
        long horas = Math.max(1, (fin.getTime() - a.inicio.getTime() + 3599999) / 3600000);
        double monto = horas * reglas(u).tarifaHora;
        u.saldo -= monto;
        u.estacionamiento = null;
        a.transaccion.monto = -monto;
        Map<String, String> o = new LinkedHashMap<>();
        o.put("tipoOperacion", "Fin");
        o.put("fechaHora", fecha(fin));
        a.transaccion.operaciones.add(o);
        String moneda = server.municipio(u.municipio).parametros.get("simboloMoneda").getAsString();
        return conSaldo(SemServer.reply(10, "Estacionamiento finalizado. Se cobraron "
                + new DecimalFormat(moneda + " 0.00").format(monto) + " por " + horas + " h."), u);
    }

    private Reglas reglas(SemServer.User u) {
        return server.municipio(u.municipio).estacionamiento;
    }

    private static Map<String, Object> conSaldo(Map<String, Object> reply, SemServer.User u) {
        reply.put("saldo", u.saldo);
        return reply;
    }

    private static Map<String, Object> matricula(String matricula) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("matricula", matricula);
        return extra;
    }

    static String fecha(Date d) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(d);
    }
}
