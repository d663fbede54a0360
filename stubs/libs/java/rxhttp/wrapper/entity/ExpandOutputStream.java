// A stand-in for RxHttp's ExpandOutputStream (rxhttp.wrapper.entity), written for this project: an
// output stream carrying what it writes to (a file, a path, a Uri), which a download emits when
// done.
package rxhttp.wrapper.entity;

import java.io.IOException;
import java.io.OutputStream;

public class ExpandOutputStream<T> extends OutputStream {
    private final T expand;
    private final OutputStream os;

    public ExpandOutputStream(T expand, OutputStream os) {
        this.expand = expand;
        this.os = os;
    }

    public T getExpand() {
        return expand;
    }

    @Override
    public void write(int b) throws IOException {
        os.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        os.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    @Override
    public void close() throws IOException {
        os.close();
    }
}
