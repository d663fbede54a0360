/*
 * Shared setup for the IM tests. PEOPLE is the data the server starts with, and signInAnn sets the
 * OA-side user. signIn first calls initIm: it resets process state, creates IMService under
 * Robolectric, makes binding return that service's binder, and points IM at the server's login
 * address. signIn then logs in and polls EventBus events until five load events have been seen.
 * Callers must start the server before calling signIn.
 */
package com.oa.message;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.utils.LoginHelper;
import com.oa.JobsSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import de.greenrobot.event.EventBus;
import imserver.ImServer;
import zcim.lib.IM;
import zcim.lib.ImTestSupport;
import zcim.lib.imservice.event.GroupEvent;
import zcim.lib.imservice.event.LoginEvent;
import zcim.lib.imservice.event.SessionEvent;
import zcim.lib.imservice.event.UnreadEvent;
import zcim.lib.imservice.event.UserInfoEvent;
import zcim.lib.imservice.service.IMService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the IM server stand-in with a test's data and signs the app's IM client in. */
public final class MessageTestSupport {
    /** Ann (1) is the app's user; Bob (2) and Cid (3) are colleagues; group 1001 "Team" holds Ann and Bob. */
    public static final String PEOPLE = "{\"users\":["
            + "{\"id\":1,\"name\":\"Ann\",\"mobile\":\"13800000001\",\"code\":\"1111\",\"departmentId\":1},"
            + "{\"id\":2,\"name\":\"Bob\",\"mobile\":\"13800000002\",\"code\":\"2222\",\"departmentId\":1},"
            + "{\"id\":3,\"name\":\"Cid\",\"mobile\":\"13800000003\",\"code\":\"3333\",\"departmentId\":1}],"
            + "\"departments\":[{\"id\":1,\"name\":\"Office\",\"parentId\":0}],"
            + "\"groups\":[{\"id\":1001,\"name\":\"Team\",\"creator\":1,\"members\":[1,2]}]}";

    /**
     * Only static helpers here, so no instances.
     */
    private MessageTestSupport() {
    }

    /** Signs Ann (PEOPLE's user 1) in as the app's OA user, with the mobile number her IM sign-in uses. */
    public static void signInAnn() {
        // Id "1" and this mobile number match user 1 in PEOPLE, so the OA user and the IM user are
        // the same person.
        ContactModel ann = new ContactModel();
        ann.setId("1");
        ann.setName("Ann");
        ann.setMobile("13800000001");
        LoginHelper.instance().intoLogin(ann);
    }

    /** Binds the IM service with the server's login address, as the app does. */
    static void initIm(ImServer server) {
        // freshProcess runs before the service is built and bound, so the binding below starts
        // from the state it leaves.
        ImTestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.buildService(IMService.class).create().get();
        // This registers the service's binder, so the bind that IM.init requests for IMService
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        IM.getInstance().init(app, server.loginServerUrl());
        // Idling the main looper delivers the pending connection callback, after which isConnected
        // must be true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IM.getInstance().isConnected());
    }

    /** Signs in and waits until users, groups, sessions and unread counts are loaded. */
    public static void signIn(ImServer server, String mobile, String code) throws InterruptedException {
        initIm(server);
        Events listener = new Events();
        BlockingQueue<Object> events = listener.events;
        // The listener is registered before login so no event posted during login is missed.
        // finally unregisters it even when the wait times out.
        EventBus.getDefault().register(listener);
        try {
            IM.getInstance().login(mobile, code);
            boolean ok = false, users = false, groups = false, sessions = false, unread = false;
            // There is a 15-second budget for the whole sign-in; once it passes, assertTrue fails
            // with the timeout message.
            long end = System.currentTimeMillis() + 15000;
            while (!(ok && users && groups && sessions && unread)) {
                assertTrue("signing in timed out", System.currentTimeMillis() < end);
                // Each round idles the main looper so posted work runs, then waits up to 50 ms for
                // one event.
                shadowOf(Looper.getMainLooper()).idle();
                Object e = events.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                // The flags only ever turn on, so the events may come in any order. When poll
                // times out, e is null, which matches none of them.
                ok |= e == LoginEvent.LOGIN_OK;
                users |= e == UserInfoEvent.USER_INFO_OK;
                sessions |= e == SessionEvent.RECENT_SESSION_LIST_SUCCESS;
                groups |= e instanceof GroupEvent && ((GroupEvent) e).getEvent() == GroupEvent.Event.GROUP_INFO_OK;
                unread |= e instanceof UnreadEvent && ((UnreadEvent) e).event == UnreadEvent.Event.UNREAD_MSG_LIST_OK;
            }
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** Collects the IM events (EventBus calls onEvent on the posting thread). */
    public static final class Events {
        /**
         * The posting thread fills the queue, and signIn's loop drains it; LinkedBlockingQueue
         * handles that handover between threads.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        public void onEvent(Object event) {
            events.add(event);
        }
    }
}
