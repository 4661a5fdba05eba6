/*
 * Holds the messaging permission name, given as a relative name with a leading dot.
 */
package tallenix.tradepubs.template;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
