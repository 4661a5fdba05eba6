package tallenix.tradepubs.template;

public final class BuildConfig {
    public static final String APPLICATION_ID = "tallenix.marketbook.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "marketbook";
    public static final int VERSION_CODE = 152;
    public static final String VERSION_NAME = "4.32.3";
}
