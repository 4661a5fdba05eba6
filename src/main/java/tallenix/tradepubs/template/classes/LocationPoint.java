package tallenix.tradepubs.template.classes;

/**
 * A geographic point kept in microdegrees (degrees times 1E6), the form LocationHelper fills and
 * the search screens read. 40.8136 degrees is stored as 40813600.
 */
public class LocationPoint {
    private int nLatitudeE6;
    private int nLongitudeE6;

    public int getLatitudeE6() {
        return nLatitudeE6;
    }

    /**
     * Takes degrees already multiplied by 1E6 and rounds them to whole microdegrees.
     */
    public void setLatitudeE6(double dLatitudeE6) {
        this.nLatitudeE6 = (int) Math.round(dLatitudeE6);
    }

    public int getLongitudeE6() {
        return nLongitudeE6;
    }

    /**
     * Takes degrees already multiplied by 1E6 and rounds them to whole microdegrees.
     */
    public void setLongitudeE6(double dLongitudeE6) {
        this.nLongitudeE6 = (int) Math.round(dLongitudeE6);
    }
}
