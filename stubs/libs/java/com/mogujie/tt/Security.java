// Stand-in for the message cipher that the app loads as a native library (com.mogujie.tt.Security),
// written for this project. It is a small working cipher: XOR with a fixed key stream, then Base64,
// so that EncryptMsg's output is text and DecryptMsg(EncryptMsg(s)) gives s back. It only keeps the
// content off the wire as plain text; it is not a secure cipher.
package com.mogujie.tt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Security {
    private static final byte[] KEY = "im-msg-cipher-stand-in".getBytes(StandardCharsets.US_ASCII);
    private static Security instance;

    public static synchronized Security getInstance() {
        if (instance == null) {
            instance = new Security();
        }
        return instance;
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31));
        }
        return out;
    }

    /** The UTF-8 bytes of msg, ciphered and Base64-encoded (ASCII). */
    public byte[] EncryptMsg(String msg) {
        byte[] plain = (msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encode(xor(plain));
    }

    /**
     * The UTF-8 bytes of the text EncryptMsg ciphered. Text that is not this cipher's output
     * (not Base64) comes back unchanged.
     */
    public byte[] DecryptMsg(String msg) {
        if (msg == null) {
            return new byte[0];
        }
        try {
            return xor(Base64.getDecoder().decode(msg.trim()));
        } catch (IllegalArgumentException e) {
            return msg.getBytes(StandardCharsets.UTF_8);
        }
    }
}
