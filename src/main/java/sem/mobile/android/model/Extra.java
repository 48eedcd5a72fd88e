/*
 * Holds the optional fields of a ResponseWS. The class has only getters, so its values come from
 * deserialization. Numbers are boxed and collections are lists, so a field missing from the reply
 * reads as null rather than 0 or empty.
 */
package sem.mobile.android.model;

import java.util.List;

/**
 * The "extra" part of a ResponseWS. Each operation fills only its own fields; the rest stay null.
 */
public class Extra {

    private String urlDescarga;
    /**
     * Integer rather than int, so a version absent from the reply is null, not 0.
     */
    private Integer ultVersion;
    private Integer minVersion;
    /**
     * Lists stay null, not empty, when the reply lacks them, so callers must check before
     * iterating.
     */
    private List<MunicipioSem> municipios;
    private List<Zona> zones;
    private List<Transaccion> transacciones;
    private List<Comercio> comercios;
    private List<Notificacion> messages;
    private List<TipoPuntoPermanente> tiposPuntoPermanente;
    private List<PuntoPermanente> puntosPermanentes;
    private List<PuntoPermanenteTurno> turnos;
    /**
     * Credit transfer (creditTransfer) results and limits.
     */
    private Double balance;
    private String code;
    private Double minimum;
    private Double maximum;
    /**
     * start, end, transferDate and minNextTransfer keep the server's strings; nothing here parses
     * them.
     */
    private String start;
    private String end;
    private String transferDate;
    private String minNextTransfer;
    /**
     * Plate of the active parking (consultarEstado, iniciarEstacionamiento).
     */
    private String matricula;

    public String getUrlDescarga() {
        return urlDescarga;
    }

    public Integer getUltVersion() {
        return ultVersion;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public List<MunicipioSem> getMunicipios() {
        return municipios;
    }

    public List<Zona> getZones() {
        return zones;
    }

    public List<Transaccion> getTransacciones() {
        return transacciones;
    }

    public List<Comercio> getComercios() {
        return comercios;
    }

    public List<Notificacion> getMessages() {
        return messages;
    }

    public List<TipoPuntoPermanente> getTiposPuntoPermanente() {
        return tiposPuntoPermanente;
    }

    public List<PuntoPermanente> getPuntosPermanentes() {
        return puntosPermanentes;
    }

    public List<PuntoPermanenteTurno> getTurnos() {
        return turnos;
    }

    public Double getBalance() {
        return balance;
    }

    public String getCode() {
        return code;
    }

    public Double getMinimum() {
        return minimum;
    }

    public Double getMaximum() {
        return maximum;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getMinNextTransfer() {
        return minNextTransfer;
    }

    public String getMatricula() {
        return matricula;
    }
}
