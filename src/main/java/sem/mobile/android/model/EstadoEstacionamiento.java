/*
 * Carries one screen state as plain fields: text values as strings, three integer settings, three
 * Boolean flags and a Long zone. Each field is read and written only through its getter and setter
 * pair, and nothing here validates, converts or derives a value.
 */
package sem.mobile.android.model;

public class EstadoEstacionamiento {

    private String matricula;
    private String saldo;
    private String cartel;
    private int colorCartel;

    /**
     * botonHabilitado and matriculaHabilitada start as null, not false. Unboxing their getters
     * straight into a boolean condition throws NullPointerException until a setter has stored a
     * value.
     */
    private Boolean botonHabilitado;
    /**
     * colorCartel, colorSaldo and textoBoton are ints, so they read 0 until set, and an unset
     * field cannot be told apart from a stored 0.
     */
    private int colorSaldo;
    private int textoBoton;
    /**
     * Unlike the other two flags, this one starts false, so its getter returns a non-null value
     * unless a caller passes null to the setter.
     */
    private Boolean cartelConfirmacion = false;
    private Boolean matriculaHabilitada;

    /**
     * zona is null until setZona is called.
     */
    private Long zona;

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getCartel() {
        return cartel;
    }

    public void setCartel(String cartel) {
        this.cartel = cartel;
    }

    public Boolean getBotonHabilitado() {
        return botonHabilitado;
    }

    public void setBotonHabilitado(Boolean botonHabilitado) {
        this.botonHabilitado = botonHabilitado;
    }

    public Boolean getMatriculaHabilitada() {
        return matriculaHabilitada;
    }

    public void setMatriculaHabilitada(Boolean matriculaHabilitada) {
        this.matriculaHabilitada = matriculaHabilitada;
    }

    public int getColorSaldo() {
        return colorSaldo;
    }

    public void setColorSaldo(int colorSaldo) {
        this.colorSaldo = colorSaldo;
    }

    public int getColorCartel() {
        return colorCartel;
    }

    public void setColorCartel(int colorCartel) {
        this.colorCartel = colorCartel;
    }

    public int getTextoBoton() {
        return textoBoton;
    }

    public void setTextoBoton(int textoBoton) {
        this.textoBoton = textoBoton;
    }

    public Boolean getCartelConfirmacion() {
        return cartelConfirmacion;
    }

    public void setCartelConfirmacion(Boolean cartelConfirmacion) {
        this.cartelConfirmacion = cartelConfirmacion;
    }

    public Long getZona() {
        return zona;
    }

    public void setZona(Long zona) {
        this.zona = zona;
    }
}
