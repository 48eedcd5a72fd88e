/*
 * Description, address and coordinates of one point, read-only; the coordinates are boxed Doubles,
 * so a missing position reads as null rather than 0.
 */
package sem.mobile.android.model;

/**
 * A point of interest of one TipoPuntoPermanente.
 */
public class PuntoPermanente {

    private String descripcion;
    private String direccion;
    private Double latitud;
    private Double longitud;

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
}
