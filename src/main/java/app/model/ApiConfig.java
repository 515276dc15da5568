package app.model;

public abstract class ApiConfig {
    /**
     * Base for service paths. It ends in a slash so relative paths can be appended directly. The
     * host comes from the setting urbes.host.api (a system property) when it is given.
     */
    public static final String BASE_URL = System.getProperty("urbes.host.api", "https://api.example:8443") + "/gps2/urbano/integracao/1/";
}
