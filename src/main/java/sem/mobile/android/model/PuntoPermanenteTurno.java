package sem.mobile.android.model;

/**
 * A point of interest on duty, with the start and end of its turn as the server writes them.
 */
public class PuntoPermanenteTurno {

    private String descripcion;
    private String direccion;
    private Double latitud;
    private Double longitud;
    private String fechaHoraInicio;
    private String fechaHoraFin;

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public Double getLatitud() {
        return latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public String getFechaHoraInicio() {
        return fechaHoraInicio;
    }

    public String getFechaHoraFin() {
        return fechaHoraFin;
    }
}
