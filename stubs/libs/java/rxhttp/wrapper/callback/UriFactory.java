// A stand-in for RxHttp's UriFactory (rxhttp.wrapper.callback), written for this project: a
// download written to the Uri that insert() gives (a file: Uri or a content provider's).
package rxhttp.wrapper.callback;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Response;
import rxhttp.wrapper.entity.ExpandOutputStream;

public abstract class UriFactory extends OutputStreamFactory<Uri> {
    private final Context context;

    public UriFactory(Context context) {
        this.context = context;
    }

    /** The Uri the body of response is written to. */
    public abstract Uri insert(Response response) throws IOException;

    @Override
    public ExpandOutputStream<Uri> getOutputStream(Response response) throws IOException {
        Uri uri = insert(response);
        OutputStream os;
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("Directory " + dir + " create fail");
            os = new FileOutputStream(file);
        } else {
            os = context.getContentResolver().openOutputStream(uri, "w");
            if (os == null) throw new IOException("Cannot write " + uri);
        }
        return new ExpandOutputStream<>(uri, os);
    }
}
