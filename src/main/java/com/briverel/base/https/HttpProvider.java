/*
 * The central HTTP setup. initEnvironment must run first: it fills in the server URLs and builds
 * the shared ApiService that postJson, postForm and upFile use. One OkHttpClient with 60-second
 * timeouts is created lazily and shared. Download services are derived from it, with a network
 * interceptor that swaps in FileResponseBody. Each server URL comes from a system property when
 * that is set and otherwise from a string resource. The secondary URLs are resolved against
 * loadUrl.
 */
package com.briverel.base.https;

import android.content.Context;

import com.briverel.base.Config;
import com.briverel.base.R;
import com.briverel.base.base.application.BaseApplication;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's HTTP client. {@link #initEnvironment} reads where the servers are: the OA backend
 * ({@link #loadUrl}, settings {@code oa_server_url} / system property {@code oa.server.url}) and,
 * resolved against it, the purchase, CRM, factoring and IM web servers ({@code oa_buy_url},
 * {@code oa_crm_url}, {@code oa_factor_url}, {@code oa_im_web_url}; properties {@code oa.buy.url},
 * {@code oa.crm.url}, {@code oa.factor.url}, {@code oa.im.web.url}) into {@link Config} and
 * {@link #imWebUrl}; and the IM login server ({@code im_server_url}, property {@code im.server.url})
 * into {@link Config#IM_URL}.
 */
public class HttpProvider {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The value is in seconds and is used for the connect, read and write timeouts alike.
     */
    private static final long TIMEOUT = 60;

    /** The base URL of the OA backend, ending in "/". */
    public static String loadUrl;
    /** The base URL of the IM web server, which {@code postC} posts to. */
    public static String imWebUrl;

    /**
     * Created lazily by client() and used as the base of every client in this class.
     */
    private static OkHttpClient client;
    /**
     * It is null until initEnvironment runs, so every request method needs that call to have
     * happened first.
     */
    private static ApiService api;

    /**
     * Points the client at the servers. The environments (0 development, 1 test, 2 pre-release,
     * 3 production) all read the same settings: they name the one machine the app talks to.
     */
    public static void initEnvironment(int type) {
        // This is read first because resolve() uses it as the base for the URLs below.
        loadUrl = setting("oa.server.url", R.string.oa_server_url);
        // resolve turns a relative setting into an absolute URL. With a base ending in /oa/ and
        // the setting buy/, the result ends in /oa/buy/. A setting with its own scheme and host
        // replaces the base.
        Config.BUY_JAVA_URL = resolve(setting("oa.buy.url", R.string.oa_buy_url));
        Config.CRM_JAVA_URL = resolve(setting("oa.crm.url", R.string.oa_crm_url));
        Config.FACTOR_JAVA_URL = resolve(setting("oa.factor.url", R.string.oa_factor_url));
        imWebUrl = resolve(setting("oa.im.web.url", R.string.oa_im_web_url));
        // The IM login server is taken as it stands and is not resolved against loadUrl.
        Config.IM_URL = setting("im.server.url", R.string.im_server_url);
        // Retrofit rejects a base URL that does not end in '/', so loadUrl must end in one.
        api = new Retrofit.Builder()
                .client(client())
                .baseUrl(loadUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * A system property with the given name wins over the string resource. BaseApplication.app
     * must already be set whenever no property is found.
     */
    private static String setting(String property, int res) {
        String value = System.getProperty(property);
        return value != null ? value : BaseApplication.app.getString(res);
    }

    private static String resolve(String url) {
        // HttpUrl.get throws on a malformed loadUrl. resolve returns null for a reference it
        // cannot resolve, and the toString call then throws.
        return HttpUrl.get(loadUrl).resolve(url).toString();
    }

    private static OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Posts params as a JSON body to base + url. */
    public static Observable<ResponseBody> postJson(String base, String url, Params params) {
        // getJson sends the array when Params was built from a JSON array, and the object
        // otherwise.
        return api.post(base + url, RequestBody.create(JSON, params.getJson()));
    }

    /** Posts params as form fields to base + url. */
    public static Observable<ResponseBody> postForm(String base, String url, Params params) {
        FormBody.Builder form = new FormBody.Builder();
        // Each top-level value is sent in its string form. A nested object or array therefore goes
        // as its JSON text, and JSONObject.NULL goes as the text null.
        Iterator<String> keys = params.getJsonObject().keys();
        while (keys.hasNext()) {
            String key = keys.next();
            form.add(key, String.valueOf(params.getJsonObject().opt(key)));
        }
        return api.post(base + url, form.build());
    }

    /** Uploads the fields and files of param to the OA backend; the reply goes to callBack on the main thread. */
    public static Disposable upFile(String url, UpFileParam param, ReqCallBack<?> callBack) {
        // Unlike postJson and postForm, the path here is always relative to loadUrl. The call runs
        // on the io scheduler, and ReqSubscriber receives the reply on the main thread.
        return api.post(loadUrl + url, param.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ReqSubscriber<>(callBack));
    }

    /** Downloads below baseUrl (ending in "/"); reading the body posts its progress. */
    public static FileLoadService createDownloadService(String baseUrl) {
        // A new client is built per call from the shared one, so it keeps the shared client's
        // connection pool and timeouts. The extra network interceptor replaces every response
        // body.
        OkHttpClient downClient = client().newBuilder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    // The body is only wrapped here, not read. Progress is posted later, as the
                    // caller consumes the stream.
                    return response.newBuilder().body(new FileResponseBody(response)).build();
                })
                .build();
        return new Retrofit.Builder()
                .client(downClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(FileLoadService.class);
    }

    /**
     * Saves the file at url through subscriber. Started from an activity with a lifecycle, the
     * download ends with the activity.
     */
    public static void downFile(Context context, String url, DownFileSubscriber subscriber) {
        // The URL is split after the last slash. For a URL ending in /files/a.pdf, the base ends
        // in /files/ and the path is a.pdf. A URL without a slash gives an empty base, which
        // Retrofit rejects.
        int slash = url.lastIndexOf('/') + 1;
        Observable<ResponseBody> load = createDownloadService(url.substring(0, slash)).loadFile(url.substring(slash));
        // Only a context that is a LifecycleProvider binds the download to its lifecycle. With any
        // other context, the download keeps running after the screen is gone.
        if (context instanceof LifecycleProvider) {
            load = load.compose(((LifecycleProvider<?>) context).<ResponseBody>bindToLifecycle());
        }
        // subscriber.save runs on the io thread, so the body is read and stored there. Only its
        // result reaches the subscriber on the main thread.
        load.subscribeOn(Schedulers.io())
                .map(subscriber::save)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
