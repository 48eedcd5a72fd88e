/*
 * Adds a duty period to PuntoPermanente and inherits its description, address and coordinates;
 * start and end are kept as unparsed strings.
 */
package sem.mobile.android.model;

/**
 * A point of interest on duty, with the start and end of its turn as the server writes them.
 */
public class PuntoPermanenteTurno extends PuntoPermanente {

    private String fechaHoraInicio;
    private String fechaHoraFin;

    public String getFechaHoraInicio() {
        return fechaHoraInicio;
    }

    public String getFechaHoraFin() {
        return fechaHoraFin;
    }
}
