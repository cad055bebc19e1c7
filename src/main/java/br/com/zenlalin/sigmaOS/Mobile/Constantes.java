package br.com.zenlalin.sigmaOS.Mobile;

public class Constantes {

    /**
     * Registration server. A setting: the login screen may replace it with the stored URL.
     */
    public static String ZENLALIN_URL = "http://127.0.0.1:8080/ZenlalinOsMobileServer/ZenlalinOsMobileServer";

    /**
     * StrictMode came with API 9; above it the thread policy may be relaxed.
     */
    public static final int API_LEVEL_THREAD_POLICY = android.os.Build.VERSION_CODES.GINGERBREAD;
}
