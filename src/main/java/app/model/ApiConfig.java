package app.model;

public abstract class ApiConfig {
    /**
     * Base for service paths. It ends in a slash so relative paths can be appended directly.
     */
    public static final String BASE_URL = "https://api.example:8443" + "/gps2/urbano/integracao/1/";
}
