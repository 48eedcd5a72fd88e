/*
 * Holds balance text, message text, two integer settings and a confirmation flag as getter and
 * setter fields with no logic of their own.
 */
package sem.mobile.android.model;

public class EstadoPasameSaldo {

    private String saldo;
    private String cartel;
    /**
     * colorCartel and colorSaldo read 0 until set.
     */
    private int colorCartel;
    private int colorSaldo;
    /**
     * Starts false rather than null, so getConfirmacion unboxes without NullPointerException until
     * setConfirmacion(null) is called.
     */
    private Boolean confirmacion = false;

    public Boolean getConfirmacion() {
        return confirmacion;
    }

    public void setConfirmacion(Boolean confirmacion) {
        this.confirmacion = confirmacion;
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


}
