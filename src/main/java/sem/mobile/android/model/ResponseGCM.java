/*
 * Carries the GCM registration id alongside ResponseHttp's code and message, filled through
 * setters.
 */
package sem.mobile.android.model;

/**
 * Result of asking GCM for a registration id.
 */
public class ResponseGCM extends ResponseHttp {

    private String regId;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
