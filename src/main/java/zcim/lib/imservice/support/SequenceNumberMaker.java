package zcim.lib.imservice.support;

/**
 * Makes the sequence numbers of packets and the ids of messages not yet acknowledged by the
 * server. Local message ids lie above 90000000, far from the server's ids, so a message whose id is
 * still local is known to have failed (or to be still sending).
 */
public class SequenceNumberMaker {
    private static final int LOCAL_MSG_ID_BASE = 90000000;
    private static SequenceNumberMaker maker = new SequenceNumberMaker();

    private short mSquence = 0;
    private int preMsgId = 0;

    public static SequenceNumberMaker getInstance() {
        return maker;
    }

    /** The next packet sequence number, 1..32767 (0 marks server pushes). */
    public synchronized short make() {
        mSquence++;
        if (mSquence <= 0) {
            mSquence = 1;
        }
        return mSquence;
    }

    /** A new local message id, above 90000000 and unique within this process. */
    public synchronized int makelocalUniqueMsgId() {
        int msgId = LOCAL_MSG_ID_BASE + (int) (System.currentTimeMillis() / 1000 % 9000000);
        if (msgId <= preMsgId) {
            msgId = preMsgId + 1;
        }
        preMsgId = msgId;
        return msgId;
    }

    /** True for a local id, i.e. a message the server never acknowledged. */
    public boolean isFailure(int msgId) {
        return msgId >= LOCAL_MSG_ID_BASE;
    }
}
