// A stand-in for RxHttp's RxHttpPlugins (rxhttp), written for this project: the OkHttpClient every
// RxHttp request goes through, and whether requests are logged.
package rxhttp;

import okhttp3.OkHttpClient;

public class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private OkHttpClient okHttpClient;
    private boolean debug;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        INSTANCE.okHttpClient = okHttpClient;
        return INSTANCE;
    }

    /** Logs each request and its outcome. */
    public RxHttpPlugins setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    static synchronized OkHttpClient getOkHttpClient() {
        if (INSTANCE.okHttpClient == null) INSTANCE.okHttpClient = new OkHttpClient();
        return INSTANCE.okHttpClient;
    }

    static boolean isDebug() {
        return INSTANCE.debug;
    }
}
