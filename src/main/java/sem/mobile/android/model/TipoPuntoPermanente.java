/*
 * Code and description of a kind of point, read-only and filled from the reply's list of kinds.
 */
package sem.mobile.android.model;

/**
 * A kind of point of interest (e.g. pharmacies on duty); codigo keys the requests for its points.
 */
public class TipoPuntoPermanente {

    private String codigo;
    private String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
