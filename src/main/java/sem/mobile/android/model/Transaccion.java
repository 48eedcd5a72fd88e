/*
 * A past transaction: code, plate, amount, description and its list of Operacion steps, all
 * read-only and filled from the reply. monto is a boxed Double, and operaciones is null when the
 * reply omits it.
 */
package sem.mobile.android.model;

import java.util.List;

/**
 * One of the user's last transactions, with the operations it went through.
 */
public class Transaccion {

    private String codigo;
    private String matricula;
    private Double monto;
    private String descripcion;
    private List<Operacion> operaciones;

    public String getCodigo() {
        return codigo;
    }

    public String getMatricula() {
        return matricula;
    }

    public Double getMonto() {
        return monto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public List<Operacion> getOperaciones() {
        return operaciones;
    }
}
