/*
 * Adds the session token, balance, city data and the Extra block to the base code and message.
 * There are only getters, so every field comes from the parsed reply and may be null.
 */
package sem.mobile.android.model;

/**
 * Reply of the SEM web service and of the pusher server, read from their JSON by Gson.
 */
public class ResponseWS extends ResponseHttp {

    private String token;
    private Double saldo;
    private Municipio municipio;
    private Extra extra;

    public String getToken() {
        return token;
    }

    public Double getSaldo() {
        return saldo;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public Extra getExtra() {
        return extra;
    }
}
