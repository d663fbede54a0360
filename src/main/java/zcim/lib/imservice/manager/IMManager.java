/*
 * Gives each manager its Android context and turns raw replies into typed answers.
 * onStartIMManager stores the context and then calls doOnStart, and listener wraps a protobuf
 * parser and a Reply into the Packetlistener that request senders take.
 */
package zcim.lib.imservice.manager;

import android.content.Context;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;

import zcim.lib.imservice.callback.Packetlistener;

/**
 * Base of the IM managers: IMService hands each its context when it starts and resets them when
 * the login ends.
 */
public abstract class IMManager {
    protected Context ctx;

    /**
     * The context is stored before doOnStart runs, so a subclass can use ctx there; reversing the
     * two would leave ctx null or stale inside doOnStart.
     */
    public void onStartIMManager(Context ctx) {
        this.ctx = ctx;
        doOnStart();
    }

    public Context getContext() {
        return ctx;
    }

    public abstract void doOnStart();

    /** Forgets the logged-in user's state. */
    public abstract void reset();

    /** The answer to one request, parsed. onFail(true) after a timeout. */
    protected interface Reply<T> {
        void onReply(T rsp);

        void onFail(boolean timeout);
    }

    /** A Packetlistener that parses the reply with parser and hands it to reply. */
    protected static <T> Packetlistener listener(final Parser<T> parser, final Reply<T> reply) {
        return new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                T rsp;
                try {
                    // If the response is not a CodedInputStream, or its bytes do not parse, the
                    // catch reports onFail(false), so callers cannot tell a bad reply from
                    // onFaild.
                    rsp = parser.parseFrom((CodedInputStream) response);
                } catch (Exception e) {
                    reply.onFail(false);
                    return;
                }
                reply.onReply(rsp);
            }

            @Override
            public void onFaild() {
                reply.onFail(false);
            }

            @Override
            public void onTimeout() {
                reply.onFail(true);
            }
        };
    }
}
