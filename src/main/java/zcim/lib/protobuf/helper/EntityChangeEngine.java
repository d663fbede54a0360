package zcim.lib.protobuf.helper;

/**
 * Conversions between the keys of the IM entities.
 */
public class EntityChangeEngine {

    /** "sessionType_peerId", e.g. (1005, 2) gives "2_1005". */
    public static String getSessionKey(int peerId, int sessionType) {
        return sessionType + "_" + peerId;
    }

    /** The [sessionType, peerId] of a key "sessionType_peerId". */
    public static int[] spiltSessionKey(String sessionKey) {
        String[] parts = sessionKey.split("_", 2);
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
