package zcim.lib.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP client of the image store (the login server's "msfsPrior" address).
 */
public class MoGuHttpClient {
    private static Logger logger = Logger.getLogger(MoGuHttpClient.class);

    /**
     * Posts the image bytes to {@code <serverUrl>?name=<fileName>}; the store answers JSON
     * {@code {"error_code":0,"url":"..."}}. Returns the image's url, or null on failure.
     */
    public String uploadImage3(String serverUrl, byte[] bytes, String fileName) {
        HttpURLConnection conn = null;
        try {
            String sep = serverUrl.contains("?") ? "&" : "?";
            conn = (HttpURLConnection) new URL(serverUrl + sep + "name=" + URLEncoder.encode(fileName, "UTF-8")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (json.optInt("error_code", -1) != 0) {
                return null;
            }
            return json.optString("url", null);
        } catch (Exception e) {
            logger.e("uploadImage3 failed: %s", e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
