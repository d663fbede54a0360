/*
 * Collects the text fields and file parts of a multipart form upload, which HttpProvider.upFile
 * sends through build. Both maps keep insertion order, so the fields are written first, in the
 * order their keys were first put, and then the files. A repeated key keeps its first position.
 * Parts made from a path or a Uri are read only when the request body is written, so the file must
 * still exist at that time.
 */
package com.briverel.base.https;

import android.net.Uri;

import com.briverel.base.base.application.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The fields and files of a multipart upload. Putting a key again replaces its value, so one
 * instance can be sent again with the next chunk of a file.
 */
public class UpFileParam {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * Keyed by field name, so each name appears at most once in the body.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, MultipartBody.Part> files = new LinkedHashMap<>();

    /** A null value is left out. */
    public UpFileParam putParam(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public UpFileParam putFile(String key, String path) {
        // The part's file name is the last segment of the path.
        return putFile(key, path, new File(path).getName());
    }

    public UpFileParam putFile(String key, String path, String fileName) {
        // The file is opened when OkHttp writes the body, not here. A missing file therefore fails
        // the upload only when it is sent.
        files.put(key, MultipartBody.Part.createFormData(key, fileName, RequestBody.create(OCTET, new File(path))));
        return this;
    }

    public UpFileParam putFile(String key, byte[] bytes, String fileName) {
        files.put(key, MultipartBody.Part.createFormData(key, fileName, RequestBody.create(OCTET, bytes)));
        return this;
    }

    /** A content Uri, read through the content resolver while the request is sent. */
    public UpFileParam putFile(String key, final Uri uri, String fileName) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The stream is opened on each write, so a retried request reads the Uri from the
                // start. A null stream is turned into an IOException.
                InputStream in = BaseApplication.app.getContentResolver().openInputStream(uri);
                if (in == null) throw new IOException("Cannot read " + uri);
                // try-with-resources closes the Okio source, and with it the input stream.
                try (Source source = Okio.source(in)) {
                    sink.writeAll(source);
                }
            }
        };
        files.put(key, MultipartBody.Part.createFormData(key, fileName, body));
        return this;
    }

    /**
     * Package-private and called by HttpProvider.upFile. Each call builds a new body from the
     * current contents of both maps.
     */
    MultipartBody build() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue());
        }
        for (MultipartBody.Part part : files.values()) {
            builder.addPart(part);
        }
        return builder.build();
    }
}
