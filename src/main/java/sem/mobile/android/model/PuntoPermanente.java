package sem.mobile.android.model;

/**
 * A point of interest of one TipoPuntoPermanente.
 */
public class PuntoPermanente {

    private String descripcion;
    private String direccion;

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }
}
