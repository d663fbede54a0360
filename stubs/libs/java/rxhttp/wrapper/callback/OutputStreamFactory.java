// A stand-in for RxHttp's OutputStreamFactory (rxhttp.wrapper.callback), written for this project:
// where a download writes. offsetSize() above 0 asks the server for the rest from that byte on.
package rxhttp.wrapper.callback;

import java.io.IOException;

import okhttp3.Response;
import rxhttp.wrapper.entity.ExpandOutputStream;

public abstract class OutputStreamFactory<T> {

    /** Bytes already there, to resume after; 0 downloads the whole body. */
    public long offsetSize() {
        return 0;
    }

    /** The stream the body of response is written to. */
    public abstract ExpandOutputStream<T> getOutputStream(Response response) throws IOException;
}
