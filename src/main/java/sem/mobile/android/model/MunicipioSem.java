/*
 * Id and name of a city, read-only; adapters display it through toString, which returns nombre.
 */
package sem.mobile.android.model;

/**
 * A city of the getMunicipios list. toString gives the name the spinner shows.
 */
public class MunicipioSem {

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
