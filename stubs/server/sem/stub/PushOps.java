package sem.stub;

/*
 * Stand-in for the push server's suscribe operation (pusher/seam/resource/rest/index/suscribe):
 * keeps, per user, app code and device id, whether that device gets the app's messages
 * (SemServer.User.suscripciones). App codes are the cities' semCode and pusherCode.
 */

import java.util.HashMap;
import java.util.Map;

class PushOps {

    private final SemServer server;

    PushOps(SemServer server) {
        this.server = server;
    }

    /** 1001 once stored; 1000 for an app code no city uses, an unknown user or a wrong password. */
    Map<String, Object> suscribe(Map<String, String> p) {
        String app = p.get("app");
        SemServer.User u = null;
        for (SemServer.City c : server.getData().municipios) {
            if (app != null && (app.equals(codigo(c, "semCode")) || app.equals(codigo(c, "pusherCode")))) {
                u = server.usuario(String.valueOf(p.get("username")), c.id);
            }
        }
        if (u == null || !u.password.equals(p.get("password"))) {
            return SemServer.reply(1000, "No se pudo registrar el dispositivo.");
        }
        u.suscripciones.computeIfAbsent(app, k -> new HashMap<>())
                .put(p.get("deviceId"), Boolean.parseBoolean(p.get("enabled")));
        return SemServer.reply(1001, null);
    }

    private static String codigo(SemServer.City c, String campo) {
        return c.parametros.has(campo) ? c.parametros.get(campo).getAsString() : null;
    }
}
