/*
 * Exercises the chat client over loopback against the server that ImTestSupport provides. The
 * signed-in client runs through IM and IMClient, while a second user is driven by RawImClient,
 * which speaks the protocol directly so a test can send to the client and read what it sends.
 * Tests sign in, register a listener on the EventBus, make a request, then wait for the event it
 * should post. tearDown unregisters that listener and closes the raw client. The file test also
 * runs the upload and download services by hand from intents.
 */
package zcim.lib;

import android.app.Application;
import android.content.Intent;

import com.google.protobuf.CodedInputStream;
import com.oa.JobsSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import zcim.lib.DB.DBInterface;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.entity.FileEntity;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.entity.RecentInfo;
import zcim.lib.imservice.entity.TextMessage;
import zcim.lib.imservice.event.FileDownEvent;
import zcim.lib.imservice.event.GroupEvent;
import zcim.lib.imservice.event.LoginEvent;
import zcim.lib.imservice.event.MessageEvent;
import zcim.lib.imservice.event.PriorityEvent;
import zcim.lib.imservice.manager.IMGroupManager;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.service.DownLoadFileService;
import zcim.lib.imservice.service.UpFileNewService;
import zcim.lib.imservice.support.IMServiceConnector;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMLogin;
import zcim.lib.protobuf.IMMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat client against the IM server stand-in on loopback: sign-in, messages between two
 * clients, groups and files. The second client (Bob) is a raw protocol client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientTest {
    /**
     * Taken once from the IM singleton and passed to every IMClient call.
     */
    private final IMServiceConnector conn = IM.getInstance().imServiceConnector;
    /**
     * Set only by tests that listen; stays null otherwise, so tearDown unregisters nothing.
     */
    private ImTestSupport.Events events;
    /**
     * Kept as a field so tearDown closes the raw client even when a test fails; the tests' local
     * variables of the same name hold the same object.
     */
    private RawImClient bob;

    @After
    public void tearDown() throws Exception {
        if (events != null) {
            EventBus.getDefault().unregister(events);
        }
        if (bob != null) {
            bob.close();
        }
    }

    private RawImClient bob() throws Exception {
        bob = new RawImClient("127.0.0.1", ImTestSupport.server().msgPort());
        assertEquals(2, bob.login("13800000002", "2222").getUserInfo().getUserId());
        return bob;
    }

    @Test
    public void signInChecksMobileAndCode() throws Exception {
        // Only initialises the client, so both login results below can be observed as events.
        ImTestSupport.initIm();
        events = ImTestSupport.listen();
        // A wrong code first gives LOGIN_AUTH_FAILED, and a retry with the right code for the same
        // mobile still succeeds.
        IM.getInstance().login("13800000001", "9999");
        events.awaitValue(LoginEvent.class, LoginEvent.LOGIN_AUTH_FAILED);

        IM.getInstance().login("13800000001", "1111");
        events.awaitValue(LoginEvent.class, LoginEvent.LOGIN_OK);
        UserEntity me = IM.getInstance().getLoginInfo();
        assertEquals(1, me.getPeerId());
        assertEquals("Ann", me.getMainName());
    }

    @Test
    public void textArrivesIsStoredAndCountedUnread() throws Exception {
        ImTestSupport.login("13800000001", "1111");
        events = ImTestSupport.listen();
        RawImClient bob = bob();

        // User 2 sends to user 1.
        bob.sendText(2, 1, "hello Ann");
        // Any PriorityEvent is accepted; its object is the received message entity.
        PriorityEvent received = events.await(PriorityEvent.class, (PriorityEvent e) -> true);
        assertEquals("hello Ann", ((MessageEntity) received.object).getContent());
        assertEquals("hello Ann", DBInterface.instance().queryLstMsgBySessionKey("1_2").getContent());
        // The recent list updates asynchronously, so the test polls until session 1_2 appears.
        JobsSupport.await("the session", () -> find(IMClient.getInstance().getRecentListInfo(conn), "1_2") != null);
        RecentInfo session = find(IMClient.getInstance().getRecentListInfo(conn), "1_2");
        // One message received gives one unread; the session shows the last text and the sender's
        // name.
        assertEquals(1, session.getUnReadCnt());
        assertEquals("hello Ann", session.getLatestMsgData());
        assertEquals("Bob", session.getName());

        // Ann answers: the server acknowledges and Bob gets it.
        TextMessage reply = TextMessage.buildForSend("hi Bob", IM.getInstance().getLoginInfo(),
                IMClient.getInstance().findContact(conn, 2));
        IMClient.getInstance().sendText(conn, reply);
        // Only events whose name starts with ACK_ are taken, skipping the other message events
        // posted on the way.
        MessageEvent ack = events.await(MessageEvent.class, (MessageEvent e) -> e.getEvent().name().startsWith("ACK_"));
        assertEquals(MessageEvent.Event.ACK_SEND_MESSAGE_OK, ack.getEvent());
        assertEquals(3, ack.getMessageEntity().getStatus());
        IMMessage.IMMsgData toBob = bob.awaitMessage();
        assertEquals("hi Bob", RawImClient.text(toBob));
        // The id given to the message on acknowledgement is the same one the receiver gets.
        assertEquals(ack.getMessageEntity().getMsgId(), toBob.getMsgId());

        IMClient.getInstance().readUnreadSession(conn, "1_2");
        // Reading session 1_2, the only one with unread messages, brings the total to 0.
        assertEquals(0, IMClient.getInstance().getTotalUnreadCount(conn));
    }

    /** Logging out after a kick still forgets the stored login, so the next start doesn't sign in with it. */
    @Test
    public void logoutAfterAKickForgetsTheStoredLogin() throws Exception {
        ImTestSupport.login("13800000001", "1111");
        assertEquals(1, LoginSp.instance().getLoginIdentity().getLoginId());
        // The kick is pushed straight into IMLoginManager as an encoded IMKickUser for user 1,
        // without going through the network.
        IMLoginManager.instance().onPush(IMBaseDefine.LoginCmdID.CID_LOGIN_KICK_USER_VALUE,
                CodedInputStream.newInstance(IMLogin.IMKickUser.newBuilder().setUserId(1).build().toByteArray()));
        IMClient.getInstance().logout();
        // The stored identity, present with login id 1 before the kick, is gone after logout.
        assertNull(LoginSp.instance().getLoginIdentity());
    }

    @Test
    public void sendingToAnUnknownUserFails() throws Exception {
        ImTestSupport.login("13800000001", "1111");
        events = ImTestSupport.listen();
        UserEntity nobody = new UserEntity();
        // Peer 99 is unknown to the server, so sending to it must fail.
        nobody.setPeerId(99);
        IMClient.getInstance().sendText(conn, TextMessage.buildForSend("anyone?", IM.getInstance().getLoginInfo(), nobody));
        MessageEvent ack = events.await(MessageEvent.class, (MessageEvent e) -> e.getEvent().name().startsWith("ACK_"));
        // The failure arrives as a relation failure acknowledgement, and the message's status
        // becomes 2.
        assertEquals(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE_RELATION, ack.getEvent());
        assertEquals(2, ack.getMessageEntity().getStatus());
    }

    @Test
    public void groupIsCreatedAndGetsAMember() throws Exception {
        ImTestSupport.login("13800000001", "1111");
        events = ImTestSupport.listen();
        // The creator, user 1, joins the group with the single requested member 2, so the members
        // are {1, 2}.
        IMClient.getInstance().reqCreateTempGroup(conn, "Lunch", Collections.singleton(2));
        GroupEvent created = events.await(GroupEvent.class, (GroupEvent e) -> e.getEvent().name().startsWith("CREATE_GROUP"));
        assertEquals(GroupEvent.Event.CREATE_GROUP_OK, created.getEvent());
        final int groupId = created.getGroupEntity().getPeerId();
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2)), created.getGroupEntity().getlistGroupMemberIds());

        final AtomicReference<Integer> answer = new AtomicReference<>();
        // onFaild stores -1, so the wait below ends on failure too and the assertion then tells
        // failure apart from 0.
        IMGroupManager.instance().reqAddGroupMember(groupId, Collections.singleton(3), new ReqCallBack<Integer>() {
            @Override
            public void onSuccess(Integer needCheck) {
                answer.set(needCheck);
            }

            @Override
            public void onFaild() {
                answer.set(-1);
            }
        });
        JobsSupport.await("the answer", () -> answer.get() != null);
        // The add answers 0; member 3 joins and the creator stays the group's owner.
        assertEquals(Integer.valueOf(0), answer.get());
        GroupEntity group = IMGroupManager.instance().findGroup(groupId);
        assertTrue(group.getlistGroupMemberIds().contains(3));
        assertEquals(1, group.getGrouperId());
    }

    @Test
    public void fileGoesThroughTheFileServer() throws Exception {
        ImTestSupport.login("13800000001", "1111");
        events = ImTestSupport.listen();
        RawImClient bob = bob();
        Application app = RuntimeEnvironment.getApplication();
        // 70000 bytes from a seeded Random, so the content is the same on every run.
        byte[] bytes = new byte[70000];
        new Random(7).nextBytes(bytes);
        File file = new File(app.getFilesDir(), "report.bin");
        Files.write(file.toPath(), bytes);

        FileEntity entity = new FileEntity();
        entity.setFile_name("report.bin");
        entity.setFile_size(bytes.length);
        entity.setRealPath(file.getAbsolutePath());
        FileMessage msg = FileMessage.buildForSend(entity, IM.getInstance().getLoginInfo(),
                IMClient.getInstance().findContact(conn, 2));
        IMClient.getInstance().sendFile(conn, msg);
        // sendFile only starts UpFileNewService; Robolectric does not run started services, so the
        // test finds that intent and runs the service itself.
        Intent upload = startedService(app, UpFileNewService.class);
        Robolectric.buildService(UpFileNewService.class, upload).create().startCommand(0, 1);

        // The uploaded file's message reaches Bob; it names the file's task on the file server.
        IMMessage.IMMsgData toBob = bob.awaitMessage();
        // The received text is wrapped in an entity with display type 7 so FileMessage.parseFromDB
        // reads it as a file message.
        MessageEntity received = new MessageEntity();
        received.setContent(RawImClient.text(toBob));
        received.setDisplayType(7);
        FileMessage fileMessage = FileMessage.parseFromDB(received);
        FileEntity sent = fileMessage.fromFileJson();
        assertNotNull(sent.getTask_id());

        File dir = new File(app.getFilesDir(), "down");
        // The download is given the received file message, a target folder ending in a separator
        // and code 54.
        Intent download = new Intent(app, DownLoadFileService.class)
                .putExtra("zcim.lib.upload.file.intent", fileMessage)
                .putExtra("path", dir.getAbsolutePath() + File.separator)
                .putExtra("code", 54);
        Robolectric.buildService(DownLoadFileService.class, download).create().startCommand(0, 1);
        // Progress events are skipped; the first other event is the outcome.
        FileDownEvent done = events.await(FileDownEvent.class, (FileDownEvent e) -> e.getEvent() != FileDownEvent.Event.FILE_ING);
        assertEquals(FileDownEvent.Event.FILE_DOWN_SUCCESS, done.getEvent());
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "report.bin").toPath()));
    }

    /**
     * Drains the started-service queue until an intent for cls is found; intents for other
     * services are consumed on the way. Throws AssertionError when none matches.
     */
    private static Intent startedService(Application app, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * A null list gives null; otherwise the first entry with the session key, or null.
     */
    private static RecentInfo find(List<RecentInfo> list, String sessionKey) {
        if (list == null) {
            return null;
        }
        for (RecentInfo info : list) {
            if (sessionKey.equals(info.getSessionKey())) {
                return info;
            }
        }
        return null;
    }
}
