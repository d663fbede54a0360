package imserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * One packet of the IM protocol: a 16-byte header (int32 length of the whole frame, int16 version,
 * int16 flag, int16 service id, int16 command id, int16 sequence number, int16 reserved;
 * big-endian) and a protobuf body. Replies carry the request's sequence number, pushes 0.
 */
final class Frame {
    static final int HEADER_LENGTH = 16;

    final int sid;
    final int cid;
    final short seq;
    final byte[] body;

    Frame(int sid, int cid, short seq, byte[] body) {
        this.sid = sid;
        this.cid = cid;
        this.seq = seq;
        this.body = body;
    }

    /** The next frame, or an IOException at the end of the stream. */
    static Frame read(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < HEADER_LENGTH || length > 64 * 1024 * 1024) {
            throw new IOException("bad frame length " + length);
        }
        in.readShort();
        in.readShort();
        int sid = in.readShort();
        int cid = in.readShort();
        short seq = in.readShort();
        in.readShort();
        byte[] body = new byte[length - HEADER_LENGTH];
        in.readFully(body);
        return new Frame(sid, cid, seq, body);
    }

    static void write(OutputStream out, int sid, int cid, short seq, byte[] body) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.putInt(HEADER_LENGTH + body.length);
        buffer.putShort((short) 1);
        buffer.putShort((short) 0);
        buffer.putShort((short) sid);
        buffer.putShort((short) cid);
        buffer.putShort(seq);
        buffer.putShort((short) 0);
        buffer.put(body);
        synchronized (out) {
            out.write(buffer.array());
            out.flush();
        }
    }
}
