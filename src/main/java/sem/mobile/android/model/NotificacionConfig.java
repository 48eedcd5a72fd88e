/*
 * Holds an Integer counter and a Boolean flag that start at 0 and false, so both getters unbox
 * until a setter stores null.
 */
package sem.mobile.android.model;

public class NotificacionConfig {

    private Integer sinLeer = 0;
    private Boolean pusher = false;

    public Boolean getPusher() {
        return pusher;
    }

    public void setPusher(Boolean pusher) {
        this.pusher = pusher;
    }

    public Integer getSinLeer() {
        return sinLeer;
    }

    public void setSinLeer(Integer sinLeer) {
        this.sinLeer = sinLeer;
    }
}
