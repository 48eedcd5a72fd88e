/*
 * One step of a Transaccion: its type and its date-time, both kept as the strings the server sent.
 */
package sem.mobile.android.model;

/**
 * A step of a Transaccion, shown as "tipoOperacion - fechaHora".
 */
public class Operacion {

    private String tipoOperacion;
    private String fechaHora;

    public String getTipoOperacion() {
        return tipoOperacion;
    }

    public String getFechaHora() {
        return fechaHora;
    }
}
