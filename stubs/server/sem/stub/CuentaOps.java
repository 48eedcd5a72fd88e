package sem.stub;

/*
 * Stand-in for the SEM service's account ops: creditTransfer (the app's PASAME_SALDO) and
 * changePassword (CAMBIAR_CLAVE). Replies are computed from SemServer's state and from each
 * city's rules in the data file (municipios[].transferencia and municipios[].clave).
 */

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static sem.stub.SemServer.reply;

class CuentaOps {

    static final String ENVIADA = "Transferencia enviada";
    static final String RECIBIDA = "Transferencia recibida";

    /** A city's rules for credit transfers; a null limit means none. */
    public static class Transferencia {
        public Double minimo;
        public Double maximo;
        /** Most a user may send per calendar day. */
        public Double maximoDiario;
        /** Refuses a transfer while the sender has an active parking (59). */
        public boolean sinEstacionamientoActivo;
        /** When set, a transfer replies 72 with the time one should wait before the next. */
        public Integer minutosEntreTransferencias;
    }

    /** A city's rules for a new password. */
    public static class Clave {
        public int longitudMinima;
        public boolean soloDigitos;
    }

    private final SemServer server;

    CuentaOps(SemServer server) {
        this.server = server;
    }

    /** Moves "amount" from the user of celular+token to "userTo" of the same city. */
    Map<String, Object> creditTransfer(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        SemServer.City c = server.municipio(u.municipio);
        Transferencia reglas = c.transferencia != null ? c.transferencia : new Transferencia();
        SemServer.User destino = server.usuario(String.valueOf(p.get("userTo")), u.municipio);
        if (destino == null) {
            return reply(54, "El usuario " + p.get("userTo") + " no está registrado en " + c.nombre + ".");
        }
        if (destino == u) {
            return reply(63, "No puede transferirse crédito a usted mismo.");
        }
        double monto;
        try {
            monto = Double.parseDouble(p.get("amount"));
        } catch (NumberFormatException | NullPointerException e) {
            monto = Double.NaN;
        }
        if (!(monto > 0)) {
            return reply(55, "El monto ingresado no es válido.");
        }
        Map<String, Object> extra = new LinkedHashMap<>();
        if (reglas.minimo != null && monto < reglas.minimo) {
            extra.put("minimum", reglas.minimo);
            return reply(56, "El monto es menor que el mínimo permitido.", extra);
        }
        if (reglas.maximo != null && monto > reglas.maximo) {
            extra.put("maximum", reglas.maximo);
            return reply(57, "El monto es mayor que el máximo permitido.", extra);
        }
        Date ahora = server.ahora();
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(ahora);
        if (reglas.maximoDiario != null && enviadoEl(u, hoy) + monto > reglas.maximoDiario) {
            extra.put("start", hoy + " 00:00");
            extra.put("end", hoy + " 23:59");
            extra.put("maximum", reglas.maximoDiario);
            return reply(58, "Superó el monto máximo que puede transferir por día.", extra);
        }
        if (reglas.sinEstacionamientoActivo && u.estacionamiento != null) {
            return reply(59, "No puede transferir crédito mientras tiene un estacionamiento activo.");
        }
        if (monto > u.saldo) {
            return reply(60, "Su saldo no alcanza para transferir ese monto.");
        }
        u.saldo -= monto;
        destino.saldo += monto;
        String codigo = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        String fecha = ParkingOps.fecha(ahora);
        server.registrar(u, codigo, "", -monto, "Transferencia a " + destino.usuario, ENVIADA, fecha);
        server.registrar(destino, codigo, "", monto, "Transferencia de " + u.usuario, RECIBIDA, fecha);
        extra.put("balance", u.saldo);
        extra.put("code", codigo);
        String mensaje = "Transfirió crédito a " + destino.usuario + ".";
        if (reglas.minutosEntreTransferencias != null) {
            extra.put("transferDate", fecha);
            extra.put("minNextTransfer", reglas.minutosEntreTransferencias + " minutos");
            return reply(72, mensaje, extra);
        }
        return reply(61, mensaje, extra);
    }

    /** What the user sent on that day (dd/MM/yyyy). */
    private static double enviadoEl(SemServer.User u, String dia) {
        double total = 0;
        for (SemServer.Transaccion t : u.transacciones) {
            for (Map<String, String> o : t.operaciones) {
                if (ENVIADA.equals(o.get("tipoOperacion")) && o.get("fechaHora").startsWith(dia)) {
                    total -= t.monto;
                }
            }
        }
        return total;
    }

    /** Changes the password of the user of celular+token and hands out a new token. */
    Map<String, Object> changePassword(Map<String, String> p) {
        SemServer.User u = server.usuarioConToken(p);
        if (u == null) {
            return SemServer.tokenIncorrecto();
        }
        if (!u.password.equals(p.get("lastPassword"))) {
            return reply(29, "La contraseña actual es incorrecta.");
        }
        String nueva = String.valueOf(p.get("newPassword"));
        Clave reglas = server.municipio(u.municipio).clave;
        if (nueva.length() < reglas.longitudMinima) {
            return reply(24, "La nueva contraseña debe tener al menos " + reglas.longitudMinima + " caracteres.");
        }
        if (reglas.soloDigitos && !nueva.matches("[0-9]+")) {
            return reply(25, "La nueva contraseña debe tener solo números.");
        }
        if (nueva.equals(u.password)) {
            return reply(26, "La nueva contraseña debe ser distinta de la actual.");
        }
        u.password = nueva;
        u.cambiarPassword = false;
        u.token = UUID.randomUUID().toString();
        Map<String, Object> r = reply(18, "Su contraseña fue modificada.");
        r.put("token", u.token);
        return r;
    }
}
