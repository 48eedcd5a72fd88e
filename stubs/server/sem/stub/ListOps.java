package sem.stub;

/*
 * Stand-in for the SEM web service's list ops (ultimasTransacciones, comerciosAdheridos) and the
 * push server's lastNotifications, on SemServer's state (users' movements, the cities' points of
 * sale and the notices of the data file).
 */

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ListOps {

    /** A notice of the push server for one app code. */
    public static class Aviso {
        public String app;
        public String message;
        public Date date;
    }

    private final SemServer server;

    ListOps(SemServer server) {
        this.server = server;
    }

    /** 14: the user's movements, newest first. */
    Map<String, Object> ultimasTransacciones(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("transacciones", u.transacciones);
        return SemServer.reply(14, null, extra);
    }

    /** 22: the points of sale of the user's city. */
    Map<String, Object> comerciosAdheridos(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("comercios", server.municipio(u.municipio).comercios);
        return SemServer.reply(22, null, extra);
    }

    /** 1001: the last "quantity" notices of the app code, newest first; 1000 for an unknown app code. */
    Map<String, Object> lastNotifications(Map<String, String> p) {
        String app = p.get("app");
        if (!appConocida(app)) {
            return SemServer.reply(1000, "La aplicación " + app + " no existe.");
        }
        List<Aviso> avisos = new ArrayList<>();
        for (Aviso a : server.getData().notificaciones) {
            if (a.app.equals(app)) {
                avisos.add(a);
            }
        }
        avisos.sort(Comparator.comparing((Aviso a) -> a.date).reversed());
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Aviso a : avisos.subList(0, Math.min(avisos.size(), Integer.parseInt(p.getOrDefault("quantity", "10"))))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("message", a.message);
            m.put("date", a.date);
            messages.add(m);
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("messages", messages);
        return SemServer.reply(1001, null, extra);
    }

    /** An app code is a city's pusherCode or semCode. */
    private boolean appConocida(String app) {
        for (SemServer.City c : server.getData().municipios) {
            for (String campo : new String[] {"pusherCode", "semCode"}) {
                JsonElement code = c.parametros.get(campo);
                if (code != null && code.getAsString().equals(app)) {
                    return true;
                }
            }
        }
        return false;
    }
}
