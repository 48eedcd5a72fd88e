package sem.mobile.android;

/**
 * Contiene los permisos necesarios para la aplicación.
 *
 */
public final class Manifest {

    /**
     * Holds the C2D_MESSAGE permission name, built on this app's package prefix.
     */
    public final static class permission {
        public final static String C2D_MESSAGE = "sem.mobile.android.permission.C2D_MESSAGE";
    }
}
