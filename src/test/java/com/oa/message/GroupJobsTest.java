/*
 * Runs the chat and group screens under Robolectric against a local IM server loaded from
 * MessageTestSupport.PEOPLE, with user 1 signed in both as the OA user and as the IM user. start
 * builds the JobsSupport on a fresh folder, signs the OA user in, starts the server and only then
 * signs the IM client in. stop undoes this in reverse: it closes the screens, drops the RxBus
 * subscription and the picked members, waits for the logout and then stops the server. The tests
 * play other users through ImPeer on the server's message port. They poll the shared IMClient's
 * recent session list through hasSession.
 */
package com.oa.message;

import android.content.Intent;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.briverel.common.widget.common.ItemInputLayout;
import com.oa.JobsSupport;
import com.oa.message.activity.CreateGroupAct;
import com.oa.message.activity.GroupManageAct;
import com.oa.message.utils.GroupUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;
import io.reactivex.disposables.Disposable;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.IM;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.manager.IMContactManager;
import zcim.lib.imservice.manager.IMGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reply side of a chat and a new group, on the IM server stand-in; each test closes what it opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupJobsTest {
    /**
     * JUnit gives each test a new folder for the JobsSupport and deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JobsSupport oa;
    private ImServer im;
    /**
     * Only createsAGroupWithThePickedMembers sets this, so stop checks for null before disposing
     * it.
     */
    private Disposable listening;

    @Before
    public void start() throws Exception {
        oa = new JobsSupport(tmp.newFolder("oa"));
        MessageTestSupport.signInAnn();
        // The server must be running before signIn, which binds the IM service to its login
        // address and waits until users, groups, sessions and unread counts have loaded.
        im = ImServer.startWithJson(MessageTestSupport.PEOPLE);
        MessageTestSupport.signIn(im, "13800000001", "1111");
    }

    /** Destroys the screens this test opened (oa.stop, before the logout) and signs the shared IM client out. */
    @After
    public void stop() {
        oa.stop();
        if (listening != null) listening.dispose();
        // This clears the members the group test put into the shared GroupUserManager, so the next
        // test starts with none picked.
        GroupUserManager.Companion.instance().reset();
        // the logout's answer closes the database: waiting for it keeps a late answer out of the next test
        CountDownLatch out = new CountDownLatch(1);
        IMClient.getInstance().logout(new ReqCallBack<String>() {
            @Override
            public void onSuccess(String model) {
                out.countDown();
            }

            @Override
            public void onFaild() {
                out.countDown();
            }
        });
        try {
            // The await result is ignored: after 15 seconds without an answer, teardown goes on
            // anyway.
            out.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The server is stopped only after the logout has been answered or has timed out, so the
        // request can still reach it.
        im.stop();
    }

    /**
     * The reply side: Cid answers while Ann's chat with him is open, and the chat shows it.
     * (Chat with Cid, as other tests leave chats with Bob open, and an open chat on the same
     * session takes the message for itself.)
     */
    @Test
    public void openChatShowsThePeersReply() throws Exception {
        // Key "1_3" means a single chat (type 1) with user 3; the type extra repeats the key's
        // head.
        MessageAct chat = JobsSupport.start(MessageAct.class, new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "1_3").putExtra("chat_type_key", 1));
        // Try-with-resources closes the peer's socket even when shows fails, which ends its reader
        // thread.
        try (ImPeer cid = new ImPeer(im.msgPort(), "13800000003", "3333")) {
            // This sends a single-chat text to user 1. sendText returns only after the server's
            // reply frame, so shows then waits just for the screen to update.
            cid.sendText(1, false, "Great, see you");
            JobsSupport.shows(chat, "Great, see you");
        }
    }

    /** Dissolving the group from 群管理 takes its row off the session list. */
    @Test
    public void dissolvingFromGroupManageRemovesTheSession() throws Exception {
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            // A group text from user 2 to group 1001 puts session "2_1001" into the client's
            // recent list; the manage screen is opened only once that session is there.
            bob.sendText(1001, true, "Hello team");
            JobsSupport.await("the group's session", () -> hasSession("2_1001"));
        }
        GroupManageAct manage = JobsSupport.start(GroupManageAct.class,
                new Intent(BaseApplication.app, GroupManageAct.class).putExtra("sessionKey", "2_1001"));
        JobsSupport.click(manage, "解散群聊");
        // The first click opens a confirm dialog, and this click confirms in that dialog.
        JobsSupport.click(JobsSupport.dialog(), "解散该群");
        JobsSupport.await("the session gone", () -> !hasSession("2_1001"));
    }

    /**
     * The recent list is read from the shared IM client on every call, so an await that polls this
     * sees entries as they arrive. It is true when any entry's key matches exactly.
     */
    private static boolean hasSession(String key) {
        return IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
                .stream().anyMatch(r -> key.equals(r.getSessionKey()));
    }

    /** Ann picks Bob and Cid and names the group; the server creates it with all three. */
    @Test
    public void createsAGroupWithThePickedMembers() {
        List<GroupEntity> created = new ArrayList<>();
        // Every GroupEntity posted on RxBus code 8 is collected; the test then reads the first
        // one.
        listening = RxBus.instance().registerRxBus(8, (GroupEntity group) -> created.add(group));
        // CreateGroupAct takes its members from GroupUserManager, so the manager is reset first
        // and then users 2 and 3 are added.
        GroupUserManager.Companion.instance().reset();
        GroupUserManager.Companion.instance().addEntity(IMContactManager.instance().findContact(2));
        GroupUserManager.Companion.instance().addEntity(IMContactManager.instance().findContact(3));

        CreateGroupAct act = JobsSupport.start(CreateGroupAct.class, new Intent(BaseApplication.app, CreateGroupAct.class));
        ((ItemInputLayout) act.findViewById(R.id.vLyGroupName)).setContent("Project", false);
        act.findViewById(R.id.vTvCreateGroup).performClick();
        JobsSupport.await("the new group", () -> !created.isEmpty());

        // The group is looked up in IMGroupManager by the posted peer id, so the checks below run
        // on the client's stored copy rather than on the posted object.
        GroupEntity group = IMGroupManager.instance().findGroup(created.get(0).getPeerId());
        assertEquals("Project", group.getMainName());
        // Three members: user 1 as the creator plus the two picked users, 2 and 3.
        assertEquals(3, group.getlistGroupMemberIds().size());
        assertTrue(group.getlistGroupMemberIds().contains(3));
        // the session list shows the group's notice as its text, not as its JSON
        String key = "2_" + group.getPeerId();
        JobsSupport.await("the group's session", () -> hasSession(key));
        assertEquals("你邀请Bob,Cid加入了群聊", IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
                .stream().filter(r -> key.equals(r.getSessionKey())).findFirst().get().getLatestMsgData());
    }
}
