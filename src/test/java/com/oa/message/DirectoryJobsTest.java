/*
 * Checks the contacts tab, the organisation tree and PC login by a scanned code, with JobsSupport
 * serving the backend. Replies are set up with write for file-style paths and with front for
 * others; screens open from a FragmentHost or through MsgHelper.openQR. The assertions read the
 * shown texts and the order and fields of the recorded request bodies.
 */
package com.oa.message;

import com.briverel.base.base.application.BaseApplication;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.message.activity.OrignAct;
import com.oa.message.activity.ScanningLoginAct;
import com.oa.message.utils.MsgHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts tab and organisation tree from the backend; PC login by a scanned code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DirectoryJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JobsSupport oa;

    @Before
    public void start() throws Exception {
        // Each test runs in its own folder, and the first user is signed in before any screen
        // opens.
        oa = new JobsSupport(tmp.newFolder("oa"));
        MessageTestSupport.signInAnn();
    }

    @After
    public void stop() {
        oa.stop();
    }

    /** The contacts tab lists Ann's groups and helpers; 组织架构 shows the organisation tree. */
    @Test
    public void contactsTabOpensTheOrganisationTree() throws Exception {
        oa.write("im/web/query/getGroupInfoByUserId.json", "{\"groups\":[{\"groupName\":\"Team\",\"groupMemberList\":[\"1\",\"2\"]}]}");
        oa.write("im/common/Helper/getHelpers.json", "{\"helpers\":[{\"id\":20,\"name\":\"入群审核\"}]}");
        // A root node with one child, so the tree must show both levels.
        oa.front("org/queryRootTree", "[{\"id\":\"1\",\"name\":\"总公司\",\"children\":[{\"id\":\"2\",\"name\":\"研发部\",\"pid\":1}]}]");

        FragmentHost main = FragmentHost.with(new CommunicateFra());
        JobsSupport.shows(main, "Team");
        assertTrue(JobsSupport.texts(main).contains("入群审核"));

        JobsSupport.click(main, "组织架构");
        OrignAct tree = JobsSupport.next(OrignAct.class);
        JobsSupport.shows(tree, "研发部");
        assertTrue(JobsSupport.texts(tree).contains("总公司"));
        // The tree is requested with orgId "1".
        assertEquals("1", oa.posted("org/queryRootTree").get(0).get("orgId").getAsString());
    }

    /** A scanned PC login code opens the confirmation; 登录 binds the code to Ann's number. */
    @Test
    public void scannedCodeLogsInOnThePc() throws Exception {
        // One reply serves both posts made to this path.
        oa.write("im/mob/setQrCodeBindMob.json", "\"ok\"");
        FragmentHost main = FragmentHost.with(null);
        // A code with owner login opens the PC login confirmation screen.
        MsgHelper.Companion.instance().openQR(main, "{\"owner\":\"login\",\"code\":\"qr-77\"}");
        ScanningLoginAct confirm = JobsSupport.next(ScanningLoginAct.class);
        // Opening the screen already posts once with the code, before 登录 is tapped.
        JobsSupport.await("the code is announced", () -> oa.server.posted("im/mob/setQrCodeBindMob").size() == 1);

        confirm.findViewById(R.id.vBtLogin).performClick();
        JobsSupport.await("the login", confirm::isFinishing);
        List<com.google.gson.JsonElement> posts = oa.server.posted("im/mob/setQrCodeBindMob");
        // Posts are read in the order sent: the announcement first, then the login.
        JsonObject announce = posts.get(0).getAsJsonObject(), login = posts.get(1).getAsJsonObject();
        assertEquals("qr-77", login.get("cid").getAsString());
        // The announcement's mobile carries a "1-" prefix, while the login post sends the bare
        // number.
        assertEquals("1-13800000001", announce.get("mobile").getAsString());
        assertEquals("13800000001", login.get("mobile").getAsString());
    }
}
