package zcim.lib;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import de.greenrobot.event.EventBus;
import imserver.ImServer;
import zcim.lib.DB.DBInterface;
import zcim.lib.imservice.event.GroupEvent;
import zcim.lib.imservice.event.LoginEvent;
import zcim.lib.imservice.event.SessionEvent;
import zcim.lib.imservice.event.UnreadEvent;
import zcim.lib.imservice.event.UserInfoEvent;
import zcim.lib.imservice.manager.IMContactManager;
import zcim.lib.imservice.manager.IMGroupManager;
import zcim.lib.imservice.manager.IMHeartBeatManager;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.manager.IMMessageManager;
import zcim.lib.imservice.manager.IMSessionManager;
import zcim.lib.imservice.manager.IMSocketManager;
import zcim.lib.imservice.manager.IMUnreadMsgManager;
import zcim.lib.imservice.service.IMService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the IM server stand-in on loopback and signs the app's IM client in. */
public final class ImTestSupport {
    /** A: the app's user; B and C: other users; group 1001 holds A and B. */
    static final String DATA = "{\"users\":["
            + "{\"id\":1,\"name\":\"Ann\",\"mobile\":\"13800000001\",\"code\":\"1111\",\"departmentId\":1},"
            + "{\"id\":2,\"name\":\"Bob\",\"mobile\":\"13800000002\",\"code\":\"2222\",\"departmentId\":1},"
            + "{\"id\":3,\"name\":\"Cid\",\"mobile\":\"13800000003\",\"code\":\"3333\",\"departmentId\":1}],"
            + "\"departments\":[{\"id\":1,\"name\":\"Office\",\"parentId\":0}],"
            + "\"groups\":[{\"id\":1001,\"name\":\"Team\",\"creator\":1,\"members\":[1,2]}]}";

    private static ImServer server;

    static synchronized ImServer server() throws Exception {
        if (server == null) {
            server = ImServer.startWithJson(DATA);
        }
        return server;
    }

    /** Collects the events a test waits for. */
    public static class Events {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        public void onEvent(Object event) {
            events.add(event);
        }

        /** The next event of the given class that matches (others are dropped). */
        <T> T await(Class<T> cls, Predicate<T> matches) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Object e = events.poll(100, TimeUnit.MILLISECONDS);
                if (cls.isInstance(e) && matches.test(cls.cast(e))) {
                    return cls.cast(e);
                }
            }
            throw new AssertionError("no matching " + cls.getSimpleName());
        }

        /** The next event equal to value. */
        <T> T awaitValue(Class<T> cls, T value) throws InterruptedException {
            return await(cls, (T e) -> e.equals(value));
        }
    }

    static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    /**
     * Leaves the IM client as a new process starts it. Its connection, signed-in state and
     * database live in static managers that outlive one test's app. EventBus is shared too: when
     * an earlier test ended with main-thread events still queued, its poster stays marked active
     * with no message left on the (reset) main looper, and no later main-thread event is ever
     * delivered; handling the queue now clears that mark.
     */
    public static void freshProcess() {
        IMHeartBeatManager.instance().reset();
        IMSocketManager.instance().disconnectMsgServer();
        IMLoginManager.instance().reset();
        IMContactManager.instance().reset();
        IMGroupManager.instance().reset();
        IMSessionManager.instance().reset();
        IMUnreadMsgManager.instance().reset();
        IMMessageManager.instance().reset();
        DBInterface.instance().close();
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            ((Handler) poster.get(EventBus.getDefault())).handleMessage(Message.obtain());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Binds the IM service with the server's address, as the app does. */
    static void initIm() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.buildService(IMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        IM.getInstance().init(app, server().loginServerUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IM.getInstance().isConnected());
    }

    /** Signs in as the given user and waits until its contacts, groups and sessions are loaded. */
    static void login(String mobile, String code) throws Exception {
        initIm();
        Events events = listen();
        try {
            IM.getInstance().login(mobile, code);
            assertEquals(LoginEvent.LOGIN_OK, events.awaitValue(LoginEvent.class, LoginEvent.LOGIN_OK));
            // Each login loads the users, groups, sessions and unread counts again.
            boolean users = false, groups = false, sessions = false, unread = false;
            while (!(users && groups && sessions && unread)) {
                Object e = events.await(Object.class, (Object o) -> o == UserInfoEvent.USER_INFO_OK
                        || o == SessionEvent.RECENT_SESSION_LIST_SUCCESS
                        || (o instanceof GroupEvent && ((GroupEvent) o).getEvent() == GroupEvent.Event.GROUP_INFO_OK)
                        || (o instanceof UnreadEvent && ((UnreadEvent) o).event == UnreadEvent.Event.UNREAD_MSG_LIST_OK));
                users |= e == UserInfoEvent.USER_INFO_OK;
                sessions |= e == SessionEvent.RECENT_SESSION_LIST_SUCCESS;
                groups |= e instanceof GroupEvent;
                unread |= e instanceof UnreadEvent;
            }
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
