package be.sollenex.gaming1;

public final class BuildConfig {
    public static final String APPLICATION_ID = "rs.circuscasino.gaming1";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DEFAULT_LANGUAGE = "SR";
    public static final String FLAVOR = "myCircusCasinoRs";
    public static final String[] LINK_IDS = {"casino", "circuslive", "sport", "sportlive", "deposit", "promo"};
    public static final String OPTIMOVE_CONFIG_NAME = "";
    public static final boolean SHOW_LOGO_ON_SPLASH = true;
    public static final boolean SHOW_PROMO_ICON = true;
    public static final String SMARTPUSH_APP_ID = "YOUR_SMARTPUSH_APP_ID";
    public static final String SMARTPUSH_APP_ID_BEFORE_MIGRATION = "YOUR_SMARTPUSH_APP_ID";
    public static final String[] SUPPORTED_LANGUAGES = {"SR", "EN"};
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "3.0.15";
    public static final String WEBSERVICES_BASE_URL_PROD = "https://sso-proxy.gaming.example/MobileLaunch/";
    public static final String WEBSERVICES_BASE_URL_TEST = "https://sso-proxy.gaming.example/MobileLaunch/";
    public static final String OPTIMOVE_TENANT_TOKEN = "";
}
