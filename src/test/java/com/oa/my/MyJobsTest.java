/*
 * Tests the main screen's drawer and the screens it opens, using backend replies. start builds
 * JobsSupport on a temp folder, signs user 1 in as the OA user, and uses a FragmentHost with no
 * fragment as the main screen. Each test sets replies with front or write, opens the drawer,
 * clicks an entry, takes the started activity with JobsSupport.next, and checks the shown texts or
 * the posted requests. Only the settings test starts an IM server, because logging out goes
 * through IM.
 */
package com.oa.my;

import android.widget.EditText;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.utils.LoginHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.message.MessageTestSupport;
import com.oa.message.R;
import com.oa.my.activity.CollectAct;
import com.oa.my.activity.ContactUsAct;
import com.oa.my.activity.MyPersonInfoAct;
import com.oa.my.activity.QuestionAct;
import com.oa.my.activity.SettingAct;
import com.oa.my.widget.MyDrawerPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer of the main screen and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MyJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JobsSupport oa;
    private FragmentHost main;

    @Before
    public void start() throws Exception {
        oa = new JobsSupport(tmp.newFolder("oa"));
        MessageTestSupport.signInAnn();
        main = FragmentHost.with(null);
    }

    @After
    public void stop() {
        oa.stop();
    }

    /** Opens the drawer as the main screen does on RxBus 102. */
    private void openDrawer() {
        // The wait for the "设置" entry means the drawer's views exist before any test clicks them.
        new XPopup.Builder(main).isViewMode(false).popupPosition(PopupPosition.Left)
                .asCustom(new MyDrawerPopup(main)).show();
        JobsSupport.shows(main, "设置");
    }

    /** The drawer names the user; the portrait opens the profile filled from the backend. */
    @Test
    public void drawerOpensTheProfileFromTheBackend() throws Exception {
        // This is the reply for addressBook/detail; the profile screen fills its fields from it.
        oa.front("addressBook/detail", "{\"id\":\"1\",\"name\":\"Ann\",\"jobName\":\"工程师\",\"mobile\":\"13800000001\","
                + "\"email\":\"ann@example.com\",\"orgNames\":\"总公司,研发部\",\"managerNames\":\"Bob\"}");
        openDrawer();
        assertTrue(JobsSupport.texts(main).contains("Ann"));

        // Clicking the portrait starts MyPersonInfoAct, which next then picks up as the started
        // activity.
        main.findViewById(R.id.vIvMyPortraitOther).performClick();
        MyPersonInfoAct profile = JobsSupport.next(MyPersonInfoAct.class);
        JobsSupport.shows(profile, "工程师");
        assertTrue(JobsSupport.texts(profile).contains("ann@example.com"));
        assertTrue(JobsSupport.texts(profile).contains("研发部"));
        assertTrue(JobsSupport.texts(profile).contains("Bob"));
        // The request carried targetId "1", the id of the user that signInAnn set.
        assertEquals("1", oa.posted("addressBook/detail").get(0).get("targetId").getAsString());
    }

    /** 我的收藏 lists the messages the user kept. */
    @Test
    public void drawerListsTheFavourites() throws Exception {
        // Favourites come from a file written into JobsSupport's folder under this path, not from
        // a front reply.
        oa.write("im/common/message/keepMessage.json", "{\"keepInfoList\":[{\"content\":\"Minutes of Monday\","
                + "\"name\":\"Bob\",\"createTime\":\"2026-12-14\",\"fromUserId\":2,\"msgType\":1}]}");
        openDrawer();
        JobsSupport.click(main, "我的收藏");
        CollectAct favourites = JobsSupport.next(CollectAct.class);
        JobsSupport.shows(favourites, "Minutes of Monday");
        assertTrue(JobsSupport.texts(favourites).contains("Bob"));
    }

    /** The Wi-Fi-only switch is kept and shown again; 退出登录 signs the user out of IM and the app. */
    @Test
    public void settingsKeepTheSwitchAndLogOut() throws Exception {
        // The server is started here alone, and finally stops it whatever fails.
        ImServer im = ImServer.startWithJson(MessageTestSupport.PEOPLE);
        try {
            MessageTestSupport.signIn(im, "13800000001", "1111");
            openDrawer();
            JobsSupport.click(main, "设置");
            SettingAct settings = JobsSupport.next(SettingAct.class);
            // The switch sits inside the vLyIsWIfi row. Clicking it stores "1" under "wifi_down"
            // in CacheHelper.
            settings.findViewById(R.id.vLyIsWIfi).findViewById(R.id.vSwitch).performClick();
            assertEquals("1", CacheHelper.getVal().getString("wifi_down", ""));
            // A new SettingAct reads the stored value, so isOn shows the switch was saved and not
            // just held by the old view.
            SettingAct again = JobsSupport.start(SettingAct.class);
            assertTrue(((com.briverel.common.widget.common.ItemSwitchLayout) again.findViewById(R.id.vLyIsWIfi)).isOn());

            java.util.List<Integer> loggedOut = new java.util.ArrayList<>();
            // This records values posted on RxBus code 10002; after the logout the test expects 2
            // first.
            com.briverel.base.rxbus.RxBus.instance().registerRxBus(10002, (Integer how) -> loggedOut.add(how));
            JobsSupport.click(again, "退出登录");
            // The logout only goes ahead after the confirm dialog's button is clicked.
            JobsSupport.click(JobsSupport.dialog(), "确定");
            JobsSupport.await("the logout", () -> !loggedOut.isEmpty());
            assertEquals(Integer.valueOf(2), loggedOut.get(0));
            // After the logout, LoginHelper holds no user.
            assertNull(LoginHelper.instance().getUser());
        } finally {
            im.stop();
        }
    }

    /** 联系我们 → 意见反馈 sends the written feedback to the backend. */
    @Test
    public void feedbackIsSent() throws Exception {
        // The feedback endpoint answers with the JSON string "ok".
        oa.front("addFeedback", "\"ok\"");
        openDrawer();
        JobsSupport.click(main, "联系我们");
        ContactUsAct contact = JobsSupport.next(ContactUsAct.class);
        JobsSupport.click(contact, "意见反馈");
        QuestionAct question = JobsSupport.next(QuestionAct.class);
        ((EditText) question.findViewById(R.id.vEtInput)).setText("The list scrolls slowly");
        // The title bar's right action submits the text. The screen finishes on success, and only
        // then is the toast checked.
        question.onTvRightClick();
        JobsSupport.await("the feedback", question::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("The list scrolls slowly", oa.posted("addFeedback").get(0).get("content").getAsString());
    }
}
