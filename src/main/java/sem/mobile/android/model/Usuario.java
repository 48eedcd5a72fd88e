/*
 * Credentials, selected city, token and remember flag of the session user. Setters fill it, and
 * toJson serializes the whole object with the shared Gson, password included, so any stored copy
 * of that string holds the password too.
 */
package sem.mobile.android.model;

import sem.mobile.android.utils.JsonUtils;

/**
 * The logged-in user as kept in the session. A fresh one has idMunicipio 0 and recordar false.
 */
public class Usuario {

    private String usuario;
    private String contrasenia;
    /**
     * Boxed but given defaults, so getIdMunicipio and getRecordar return non-null values on a new
     * instance unless a setter passes null.
     */
    private Long idMunicipio = 0L;
    private String token;
    private Boolean recordar = false;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getContrasenia() {
        return contrasenia;
    }

    public void setContrasenia(String contrasenia) {
        this.contrasenia = contrasenia;
    }

    public Long getIdMunicipio() {
        return idMunicipio;
    }

    public void setIdMunicipio(Long idMunicipio) {
        this.idMunicipio = idMunicipio;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Boolean getRecordar() {
        return recordar;
    }

    public void setRecordar(Boolean recordar) {
        this.recordar = recordar;
    }

    public String toJson() {
        return JsonUtils.gson().toJson(this);
    }
}
