/*
 * Name and address of a point of sale, read from the reply; there are no setters.
 */
package sem.mobile.android.model;

/**
 * A point of sale of the city.
 */
public class Comercio {

    private String nombre;
    private String direccion;

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }
}
