/*
 * Base class a caller extends to hear one of three outcomes for a sent packet; each listener
 * records when it was built and its timeout.
 */
package zcim.lib.imservice.callback;

/**
 * Waits for the reply to one packet sent through IMSocketManager: onSuccess gets the reply body as
 * a CodedInputStream, onTimeout fires when no reply came in time, onFaild when it could not be sent.
 * Called on the socket's threads.
 */
public abstract class Packetlistener {
    private final long createTime;
    private final long timeOut;

    public Packetlistener() {
        // The default is 10 * 1000 = 10000. createTime comes from currentTimeMillis, so the wait
        // counts from when the listener is built, not from when the packet goes out.
        this(10 * 1000);
    }

    public Packetlistener(long timeOut) {
        this.timeOut = timeOut;
        this.createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public abstract void onSuccess(Object response);

    public abstract void onFaild();

    public abstract void onTimeout();
}
