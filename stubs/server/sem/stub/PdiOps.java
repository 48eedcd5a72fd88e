package sem.stub;

/*
 * Stand-in for the CENIT ops of points of interest (getTiposPuntoPermanente,
 * getPuntosPermanentes, getTurnos) that the app asks at its city's urlCenit, on the types, points
 * and duty turns of the data file.
 */

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PdiOps {

    /** A type of point of interest with its points. */
    public static class Tipo {
        public String codigo;
        public String descripcion;
        public List<Punto> puntos = new ArrayList<>();
    }

    public static class Punto {
        public String descripcion;
        public String direccion;
        public double latitud;
        public double longitud;
        public List<Turno> turnos = new ArrayList<>();
    }

    /** A duty turn: from inicio until (not including) fin. */
    public static class Turno {
        public Date inicio;
        public Date fin;
    }

    private final SemServer server;

    PdiOps(SemServer server) {
        this.server = server;
    }

    /** 66: the types; 67 when there are none. */
    Map<String, Object> getTiposPuntoPermanente() {
        List<Map<String, Object>> tipos = new ArrayList<>();
        for (Tipo t : server.getData().tiposPuntoPermanente) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("codigo", t.codigo);
            m.put("descripcion", t.descripcion);
            tipos.add(m);
        }
        if (tipos.isEmpty()) {
            return SemServer.reply(67, "No hay puntos de interés.");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("tiposPuntoPermanente", tipos);
        return SemServer.reply(66, null, extra);
    }

    /** 69: the points of the type codigoTipoPuntoPermanente; 68 when it has none. */
    Map<String, Object> getPuntosPermanentes(Map<String, String> p) {
        List<Map<String, Object>> puntos = new ArrayList<>();
        for (Punto pp : puntos(p)) {
            puntos.add(punto(pp));
        }
        if (puntos.isEmpty()) {
            return SemServer.reply(68, "No hay puntos de interés de este tipo.");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("puntosPermanentes", puntos);
        return SemServer.reply(69, null, extra);
    }

    /** 65: the points of the type on duty at fechaHora ("yyyy-MM-dd HH:mm"); 64 when none is. */
    Map<String, Object> getTurnos(Map<String, String> p) {
        Date fechaHora;
        try {
            fechaHora = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(String.valueOf(p.get("fechaHora")));
        } catch (ParseException e) {
            return SemServer.reply(7, "La fecha " + p.get("fechaHora") + " no es válida.");
        }
        List<Map<String, Object>> turnos = new ArrayList<>();
        for (Punto pp : puntos(p)) {
            for (Turno t : pp.turnos) {
                if (!fechaHora.before(t.inicio) && fechaHora.before(t.fin)) {
                    Map<String, Object> m = punto(pp);
                    m.put("fechaHoraInicio", t.inicio);
                    m.put("fechaHoraFin", t.fin);
                    turnos.add(m);
                }
            }
        }
        if (turnos.isEmpty()) {
            return SemServer.reply(64, "No hay puntos de interés de turno en este momento.");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("turnos", turnos);
        return SemServer.reply(65, null, extra);
    }

    /** The points of the type codigoTipoPuntoPermanente; none for an unknown type. */
    private List<Punto> puntos(Map<String, String> p) {
        for (Tipo t : server.getData().tiposPuntoPermanente) {
            if (t.codigo.equals(p.get("codigoTipoPuntoPermanente"))) {
                return t.puntos;
            }
        }
        return new ArrayList<>();
    }

    private static Map<String, Object> punto(Punto pp) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("descripcion", pp.descripcion);
        m.put("direccion", pp.direccion);
        m.put("latitud", pp.latitud);
        m.put("longitud", pp.longitud);
        return m;
    }
}
