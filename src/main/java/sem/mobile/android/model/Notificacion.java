/*
 * Text and date of a notice, read-only; unlike the string dates in other model classes, date is a
 * java.util.Date.
 */
package sem.mobile.android.model;

import java.util.Date;

/**
 * A notice of the pusher server.
 */
public class Notificacion {

    private String message;
    private Date date;

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }
}
