/*
 * Tests chat features against a local ImServer, with ImPeer acting as a second signed-in client.
 * start signs the first user in to the backend. It then starts the IM server with the PEOPLE data
 * plus one extra group and signs in to it; stop shuts both servers down. Each test drives a screen
 * or a MsgHelper call, then checks what the peer receives, what the backend recorded, the
 * notifications raised or the local message store.
 */
package com.oa.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.ui.model.CollectModel;
import com.briverel.common.ui.service.DownloadService;
import com.briverel.oas.AppRoutes;
import com.briverel.oas.OAApp;
import com.briverel.oas.activity.MainAct;
import com.google.gson.Gson;
import com.oa.FragmentHost;
import com.oa.cloud.activity.CloudDiskListAct;
import com.oa.JobsSupport;
import com.oa.message.activity.JoinGroupAct;
import com.oa.message.activity.MessageRepeatAct;
import com.oa.message.activity.SearchOneChatMsgAct;
import com.oa.message.utils.MsgHelper;
import com.oa.message.widget.aitkot.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;
import zcim.lib.DB.DBInterface;
import zcim.lib.IM;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.entity.AtApointEntity;
import zcim.lib.imservice.entity.FileEntity;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.protobuf.IMMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations, chat, forwarding, joining a group and searching a chat, on the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatJobsTest {
    /**
     * Each test gets its own temporary folder, and JobsSupport works in the "oa" subfolder of it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JobsSupport oa;
    private ImServer im;

    @Before
    public void start() throws Exception {
        oa = new JobsSupport(tmp.newFolder("oa"));
        MessageTestSupport.signInAnn();
        // Replaces the end of PEOPLE's group list so that group 1002 is appended, created by user
        // 2, with members 2 and 3 only; user 1 is not in it, which the join test needs. The
        // replace depends on that exact text, and if it does not match, PEOPLE is used unchanged.
        im = ImServer.startWithJson(MessageTestSupport.PEOPLE.replace("\"members\":[1,2]}]}",
                "\"members\":[1,2]},{\"id\":1002,\"name\":\"Readers\",\"creator\":2,\"members\":[2,3]}]}"));
        // Signs user 1 in to the IM server, so every message from the client has sender id 1.
        MessageTestSupport.signIn(im, "13800000001", "1111");
    }

    @After
    public void stop() {
        im.stop();
        oa.stop();
    }

    /** A message Bob sends shows on Ann's conversation list; its row opens the chat. */
    @Test
    public void sessionListShowsAReceivedMessage() throws Exception {
        FragmentHost main = FragmentHost.with(new SessionFra());
        // try-with-resources closes the peer after it sends; the message is already with the
        // server by then, and the list is checked afterwards.
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            // Addressed to user id 1 with the flag set to false, unlike the group session keys
            // used elsewhere.
            bob.sendText(1, false, "Lunch at noon?");
        }
        JobsSupport.shows(main, "Lunch at noon?");
        assertTrue(JobsSupport.texts(main).contains("Bob"));

        JobsSupport.click(main, "Bob");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageAct.class.getName(), chat.getComponent().getClassName());
        // The key joins a type and a peer id: "1_2" is type 1 with user 2, and the group chat
        // later uses "2_1002".
        assertEquals("1_2", chat.getStringExtra("chat_session_key"));
    }

    /** Ann writes to Bob in the chat screen; the server relays it to him and the chat shows it. */
    @Test
    public void chatSendsATextTheServerRelays() throws Exception {
        // The chat screen takes its session from these two extras.
        Intent intent = new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "1_2").putExtra("chat_type_key", 1);
        MessageAct chat = JobsSupport.start(MessageAct.class, intent);
        // The peer connects before the send, so it is online when the server relays the message.
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            EditText input = chat.findViewById(R.id.vEtMessage);
            input.setText("See you at noon");
            chat.findViewById(R.id.sendBtn).performClick();

            // awaitMessage blocks until the relay arrives; sender id 1 confirms the message came
            // from the signed-in client.
            IMMessage.IMMsgData got = bob.awaitMessage();
            assertEquals(1, got.getFromUserId());
            assertEquals("See you at noon", ImPeer.text(got));
            JobsSupport.shows(chat, "See you at noon");
        }
    }

    /** A long-press on a text offers the labelled actions; 收藏 keeps the message. */
    @Test
    public void longPressMenuKeepsAMessage() throws Exception {
        MessageAct chat = JobsSupport.start(MessageAct.class, new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "1_2").putExtra("chat_type_key", 1));
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            bob.sendText(1, false, "Keep this");
        }
        JobsSupport.shows(chat, "Keep this");

        // The long click is made on the message body view inside the row, not on the row itself.
        JobsSupport.row(chat, "Keep this").findViewById(R.id.vTvMsgBody).performLongClick();
        JobsSupport.shows(chat, "转发");
        JobsSupport.click(chat, "收藏");
        // Keeping a message is proved by the backend recording a keepMessage post.
        JobsSupport.await("the keep", () -> !oa.server.posted("im/common/message/keepMessage").isEmpty());
    }

    /** With 新消息通知 off a received message raises no notification; with it on, the app's shows Bob and the text and opens MainAct. */
    @Test
    @Config(application = OAApp.class)
    public void newMessageSwitchGatesNotifications() throws Exception {
        // The shadow of this manager records every notification posted during the test.
        NotificationManager manager = (NotificationManager) BaseApplication.app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            // Set before any message arrives, so both of the next messages are handled with push
            // at 0.
            CacheHelper.getVal().putInt("push", 0);
            bob.sendText(1, false, "While off");
            bob.sendText(1, false, "Still off");
            // Waits until the second message is the latest in the recent list, so both have been
            // processed by then.
            JobsSupport.await("both messages", () -> IMClient.getInstance().getRecentListInfo(IM.getInstance().imServiceConnector)
                    .stream().anyMatch(r -> "Still off".equals(r.getLatestMsgData())));
            Thread.sleep(300); // the socket's thread decides on the notification just after it updates the session
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

            // Only messages received after this switch may raise a notification.
            CacheHelper.getVal().putInt("push", 1);
            bob.sendText(1, false, "While on");
            JobsSupport.await("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        }
        // Index 0 is the only notification, because none was raised while push was 0.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("While on", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent opens MainAct.
        assertEquals(MainAct.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Ann scans Bob's code of group "Readers", sees the group and joins it; the chat opens. */
    @Test
    public void joinsAGroupByItsCode() throws Exception {
        // The served group has two member ids, which gives the "(共2人)" count.
        oa.write("im/web/query/getGroupInfoByGroupIds.json",
                "{\"groups\":[{\"groupName\":\"Readers\",\"groupMemberList\":[\"2\",\"3\"]}]}");
        FragmentHost main = FragmentHost.with(null);
        // A code with owner OASystem leads to the join screen for the group id it carries.
        MsgHelper.Companion.instance().openQR(main, "{\"owner\":\"OASystem\",\"group_id\":1002,\"invite_id\":2,\"group_name\":\"Readers\"}");
        JoinGroupAct join = JobsSupport.next(JoinGroupAct.class);
        JobsSupport.shows(join, "Readers");
        assertTrue(JobsSupport.texts(join).contains("(共2人)"));

        join.findViewById(R.id.vTvJoin).performClick();
        JobsSupport.await("the join", join::isFinishing);
        Intent chat = shadowOf(join).getNextStartedActivity();
        // The joined group's chat uses type 2 and group 1002.
        assertEquals("2_1002", chat.getStringExtra("chat_session_key"));
        assertEquals(2, chat.getIntExtra("chat_type_key", 0));
    }

    /** 存到云盘 on a received file that is not on the phone yet downloads it, then opens the cloud list to save it. */
    @Test
    public void savingAReceivedFileToTheCloudDownloadsItFirst() throws Exception {
        // Registers the routes before the chat starts, since the flow ends by opening the cloud
        // list.
        AppRoutes.INSTANCE.init(BaseApplication.app);
        MessageAct chat = JobsSupport.start(MessageAct.class, new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "1_2").putExtra("chat_type_key", 1));
        oa.write("files/plan.txt", "plan");
        // Size 4 matches the four bytes of "plan", and the url points at the server that serves
        // it.
        FileEntity file = new FileEntity();
        file.setFile_name("plan.txt");
        file.setFile_size(4);
        file.setUrl(oa.server.url() + "files/plan.txt");
        FileMessage msg = new FileMessage();
        msg.setEntity(file);
        // The file is not on the phone, so this call starts DownloadService instead of opening the
        // cloud list at once.
        MsgHelper.Companion.instance().uploadCloud(chat, msg, 0);

        Intent download;
        // Pulls started services until it reaches the DownloadService intent, skipping any others.
        do download = shadowOf(BaseApplication.app).getNextStartedService();
        while (!DownloadService.class.getName().equals(download.getComponent().getClassName()));
        // The target is Config.path plus the file name; deleting it first means the length check
        // can only pass through this download.
        java.io.File saved = new java.io.File(com.briverel.base.Config.path + "plan.txt");
        saved.delete();
        // Robolectric does not run started services, so the service is built here with the
        // captured intent and its command is run by hand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The body is written off the main thread, which is not run here.
        for (int i = 0; i < 100 && saved.length() < 4; i++) Thread.sleep(50);
        assertEquals(4, saved.length());
        // Opening the cloud list follows the finished download, so the test waits for the next
        // started activity.
        JobsSupport.await("the cloud list", () -> shadowOf(BaseApplication.app).peekNextStartedActivity() != null);
        // The cloud list is opened with type 1.
        assertEquals(1, JobsSupport.next(CloudDiskListAct.class).getIntent().getIntExtra("type", 0));
    }

    /** A kept message is forwarded to the chat with Bob, who receives it. */
    @Test
    public void forwardsAFavouriteToAChat() throws Exception {
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            // The incoming message creates session 1_2, which is what makes the chat list on the
            // forward screen show that user.
            bob.sendText(1, false, "Hi Ann");
            JobsSupport.await("the chat with Bob", () -> IMClient.getInstance()
                    .getRecentListInfo(IM.getInstance().imServiceConnector).stream().anyMatch(r -> "1_2".equals(r.getSessionKey())));
            CollectModel kept = new CollectModel();
            kept.setContent("Minutes of Monday");
            kept.setMsgType(1);
            // The helpers reply gives the row that the forward screen labels by its name.
            oa.write("im/common/Helper/getHelpers.json", "{\"helpers\":[{\"id\":20,\"name\":\"文件小助手\"}]}");
            FragmentHost main = FragmentHost.with(null);
            MessageRepeatAct.Companion.start(main, kept, 1);
            MessageRepeatAct forward = JobsSupport.next(MessageRepeatAct.class);
            JobsSupport.shows(forward, "Bob");
            JobsSupport.shows(forward, "文件小助手"); // the 我的电脑 row, built by its name
            JobsSupport.click(forward, "Bob");
            // Picking a chat opens a confirmation dialog; 发送 sends the kept content to that chat.
            JobsSupport.click(JobsSupport.dialog(), "发送");
            assertEquals("Minutes of Monday", ImPeer.text(bob.awaitMessage()));
        }
    }

    /** Forwarding several messages goes on past an @ message: Bob gets its text and then the next one. */
    @Test
    public void forwardingGoesOnPastAnAtMessage() throws Exception {
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            bob.sendText(1, false, "Hi Ann");
            JobsSupport.await("the chat with Bob", () -> IMClient.getInstance()
                    .getRecentListInfo(IM.getInstance().imServiceConnector).stream().anyMatch(r -> "1_2".equals(r.getSessionKey())));
            zcim.lib.imservice.entity.AtApointMessage at = new zcim.lib.imservice.entity.AtApointMessage();
            // The content is JSON holding apoints, names and content; the peer receives the
            // content field as the message text.
            at.setContent("{\"apoints\": \"3\", \"names\": \"@Cid\", \"content\": \"@Cid look\"}");
            zcim.lib.imservice.entity.TextMessage after = new zcim.lib.imservice.entity.TextMessage();
            after.setContent("after");
            // Sends both messages to 1_2 in list order; the callback returns null because the Java
            // caller has no value to give it.
            MsgHelper.Companion.instance().sendRepeatFQue("1_2", java.util.Arrays.asList(at, after), () -> null);
            assertEquals("@Cid look", ImPeer.text(bob.awaitMessage()));
            // Receiving the second message proves the queue went on after the @ message.
            assertEquals("after", ImPeer.text(bob.awaitMessage()));
        }
    }

    /** A search within the chat with Bob finds his message by a word of it. */
    @Test
    public void searchesWithinAChat() throws Exception {
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            bob.sendText(1, false, "The budget report is ready");
            bob.sendText(1, false, "Lunch?");
        }
        // Waits until the messages are in the local store that the in-chat search reads.
        JobsSupport.await("the kept messages",
                () -> DBInterface.instance().searchMsgByKeywordAndSessionKey("1_2", "Lunch").size() == 1);
        Intent intent = new Intent(BaseApplication.app, SearchOneChatMsgAct.class)
                .putExtra("type", 1).putExtra("sessionKey", "1_2").putExtra("key", "budget");
        SearchOneChatMsgAct search = JobsSupport.start(SearchOneChatMsgAct.class, intent);
        ((EditText) search.findViewById(R.id.vEtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobsSupport.shows(search, "The budget report is ready");
        assertFalse(JobsSupport.texts(search).contains("Lunch?"));
    }

    /** Rule: in a group, mentioned members go with the text as their ids and "@names". */
    @Test
    public void mentionCarriesTheMentionedIds() throws Exception {
        Intent intent = new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "2_1001").putExtra("chat_type_key", 2);
        MessageAct chat = JobsSupport.start(MessageAct.class, intent);
        try (ImPeer bob = new ImPeer(im.msgPort(), "13800000002", "2222")) {
            SpannableStringBuilder text = new SpannableStringBuilder("@Bob read this");
            // A User span covering characters 0 to 4, "@Bob", marks a mention of user id 2.
            text.setSpan(new User("2", "Bob"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((EditText) chat.findViewById(R.id.vEtMessage)).setText(text);
            chat.findViewById(R.id.sendBtn).performClick();

            IMMessage.IMMsgData got = bob.awaitMessage();
            // A mention is sent as JSON in the text body, parsed here into its id, names and
            // content fields.
            AtApointEntity at = new Gson().fromJson(ImPeer.text(got), AtApointEntity.class);
            assertEquals(1001, got.getToSessionId());
            assertEquals("2", at.getApoints());
            assertEquals("@Bob", at.getNames());
            assertEquals("@Bob read this", at.getContent());
        }
    }

    /** Error path: a text over 1000 characters is refused and nothing is sent. */
    @Test
    public void tooLongTextIsNotSent() {
        Intent intent = new Intent(BaseApplication.app, MessageAct.class)
                .putExtra("chat_session_key", "1_2").putExtra("chat_type_key", 1);
        MessageAct chat = JobsSupport.start(MessageAct.class, intent);
        EditText input = chat.findViewById(R.id.vEtMessage);
        // 1001 characters, one more than the limit.
        input.setText(new String(new char[1001]).replace('\0', 'a'));
        chat.findViewById(R.id.sendBtn).performClick();
        assertEquals("文字消息过长,无法发送", ShadowToast.getTextOfLatestToast());
        // The refused text stays in the input rather than being cleared.
        assertEquals(1001, input.getText().length());
    }
}
