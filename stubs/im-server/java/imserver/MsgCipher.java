package imserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The message cipher of the app's stand-in (stubs/libs/java/com/mogujie/tt/Security.java), for the
 * notices this server writes into groups. Both must stay the same.
 */
final class MsgCipher {
    private static final byte[] KEY = "im-msg-cipher-stand-in".getBytes(StandardCharsets.US_ASCII);

    private MsgCipher() {
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masks each byte with a repeating key and an index term, then Base64-encodes the
            // result, where TeamTalk's native Security encrypts with AES.
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31));
        }
        return out;
    }

    static byte[] encrypt(String msg) {
        return Base64.getEncoder().encode(xor(msg.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String msg) {
        return new String(xor(Base64.getDecoder().decode(msg.trim())), StandardCharsets.UTF_8);
    }
}
