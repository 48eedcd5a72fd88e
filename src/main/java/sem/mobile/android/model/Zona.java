/*
 * Id and name of a zone, read-only; toString returns nombre, so adapters display the name.
 */
package sem.mobile.android.model;

/**
 * A parking zone of the city. toString gives the name the spinner shows.
 */
public class Zona {

    private Long id;
    private String nombre;

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
