/*
 * Holds shared constants: preference keys, option menu ids, backend URLs built on BASE_URL, the
 * log tag, a notification id, and the network timeouts and retry count.
 */
package br.com.f3.urbes.bean;

public class Constants {

    public static final String PREF_TARIFA = "PREF_TARIFA";
    public static final String PREF_FAVORITAS = "PREF_FAVORITAS";

    public static final String SHOW_ADSENSE = "SHOW_ADSENSE";

    public static final int SKIP_UPDATE_TIME_MIN = 5; //minutos

    public static final int OPTION_MENU_SEARCH = 102;
    public static final int OPTION_MENU_PLACE = 103;
    public static final int OPTION_MENU_FAVOTITE = 108;
    public static final int OPTION_MENU_ADD = 109;
    public static final int OPTION_MENU_REFRESH = 110;

    /**
     * The setting urbes.host.backend (a system property), when given, points it at another host.
     */
    public static final String BASE_URL = System.getProperty("urbes.host.backend", "https://www.transit-backend.example:8443");
    /**
     * BASE_URL is read once, when this class is first loaded, so the system property has to be set
     * before then for URL_LIVE and the other URLs to use it.
     */
    public static final String URL_LIVE = BASE_URL.concat("/gps2/urbano/integracao/1/");

    /**
     * The %s placeholders are filled in order: here a version and then a nocache value.
     * URL_VERSION_DB takes only the nocache value.
     */
    public static final String URL_DATA_DB = BASE_URL + "/urbesmobile/getlatestversiondatav2?versao=%s&nocache=%s";
    public static final String URL_VERSION_DB = BASE_URL + "/urbesmobile/getlatestversioninfov2?nocache=%s";
    /**
     * Takes the card number.
     */
    public static final String URL_SALDO_CARTAO = BASE_URL + "/urbesmobile/getsaldocartaov2?numero=%s";

    public static final String TAG = "F3-URBES";

    public static final int NOTIFICATION_ID = 147458116;

    /**
     * These timeout and retry fields are not final, so any code can change them at runtime.
     */
    public static int CONNECTION_TIMEOUT_RETRIES = 3;

    public static int WRITE_TIMEOUT_SECONDS = 60;
    public static int READ_TIMEOUT_SECONDS = 60;
    public static int CONNECTION_TIMEOUT_SECONDS = 5;

}
