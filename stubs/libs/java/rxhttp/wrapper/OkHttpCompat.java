// A stand-in for RxHttp's OkHttpCompat (rxhttp.wrapper), written for this project: OkHttp calls that
// differ between OkHttp versions.
package rxhttp.wrapper;

import okhttp3.Response;

public final class OkHttpCompat {
    private OkHttpCompat() {
    }

    /** The value of header name in response, or null. */
    public static String header(Response response, String name) {
        return response.header(name);
    }
}
