/*
 * Drives the app from its splash screen through consent, SMS-code login, fingerprint sign-in, the
 * main screen's tabs and badge, a push link, and the expiry of an old login. Every test starts
 * fresh OA and IM servers with the sample data before it and stops them after it. The tests seed
 * CacheHelper's stores and the stored login before launching. Each screen is reached by asserting
 * the class of the started activity through AppRun.next, and asynchronous work is waited for with
 * JobsSupport.await, which fails after fifteen seconds.
 */
package com.briverel.oas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.helper.router.RouterHelper;
import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.widget.viewpager.NoScrollViewPager;
import com.briverel.common.widget.webview.WebParam;
import com.briverel.common.widget.webview.WvDownLoadAct;
import com.briverel.oas.activity.FingerprintAct;
import com.briverel.oas.activity.LoginAct;
import com.briverel.oas.activity.MainAct;
import com.briverel.oas.activity.SplashAct;
import com.briverel.oas.fragment.CodeVerFra;
import com.briverel.oas.fragment.LoginFra;
import com.oa.JobsSupport;
import com.oa.schedule.activity.ScheduleDealAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.IOException;

/**
 * The app's start: from the launcher, against both server stand-ins with the
 * sample data (Ann Lee, 13800000001, code 1111).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The sample user's mobile number, typed on the login page and expected back both in the
     * sendSms request and in the code page's prompt.
     */
    private static final String MOBILE = "13800000001";

    @Before
    public void startServers() throws IOException {
        AppRun.startServers(AppRun.sampleOa(), AppRun.sampleIm());
    }

    @After
    public void stopServers() {
        AppRun.stopServers();
    }

    /** A fresh install asks for consent first; agreeing leads to the login screen. */
    @Test
    public void consentThenLoginScreen() {
        SplashAct splash = AppRun.launch();
        assertTrue(AppRun.shows(splash, "用户协议与隐私政策"));

        // Agreeing must store ReminderPopup as 1; the declined case below expects it to stay at
        // its default of 0.
        splash.findViewById(R.id.vTvOk).performClick();
        AppRun.idleFor(1600);
        LoginAct login = AppRun.next(splash, LoginAct.class);

        assertTrue(splash.isFinishing());
        assertEquals(1, CacheHelper.getVal().getInt("ReminderPopup", 0));
        assertTrue(AppRun.shows(fragment(login, LoginFra.class), "手机号登录"));
    }

    /** Declined: the app closes and asks again at the next start. */
    @Test
    public void declinedConsentClosesTheApp() {
        SplashAct splash = AppRun.launch();
        splash.findViewById(R.id.vTvCancel).performClick();
        AppRun.idleFor(1600);

        assertTrue(splash.isFinishing());
        // getNextStartedActivity returns null here, meaning declining opened no screen after the
        // splash.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertEquals(0, CacheHelper.getVal().getInt("ReminderPopup", 0));
    }

    /** Mobile, SMS code (a wrong one refused), then the main screen as the signed-in user. */
    @Test
    public void smsCodeLoginReachesTheMainScreen() {
        // Presetting the consent flag to 1, as agreeing stores it, skips the consent dialog, so
        // the splash goes straight to the login screen.
        CacheHelper.getVal().putInt("ReminderPopup", 1);
        SplashAct splash = AppRun.launch();
        AppRun.idleFor(1600);
        LoginAct login = AppRun.next(splash, LoginAct.class);

        View mobilePage = fragment(login, LoginFra.class);
        ((EditText) mobilePage.findViewById(R.id.vEtInput)).setText(MOBILE);
        mobilePage.findViewById(R.id.vTvGetCode).performClick();
        NoScrollViewPager pages = login.findViewById(R.id.vVpContent);
        JobsSupport.await("the code page", () -> pages.getCurrentItem() == 1);
        // The first body posted to the sendSms path must carry the mobile number typed above.
        assertEquals(MOBILE, AppRun.oa.posted("v1/micro/web/common/sendSms").get(0).getAsJsonObject().get("mobile").getAsString());

        View codePage = fragment(login, CodeVerFra.class);
        assertEquals("验证码已发送至 +86 " + MOBILE, text(codePage, R.id.vTvMobile));
        EditText code = codePage.findViewById(R.id.vEtInput);
        // No button is pressed: setting four digits is enough for the page to check the code. A
        // wrong code must show the error prompt and empty the field.
        code.setText("9999");
        JobsSupport.await("the refusal", () -> codePage.findViewById(R.id.vTvPrompt).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误，请重新输入", text(codePage, R.id.vTvPrompt));
        assertEquals("", code.getText().toString());

        code.setText("1111");
        JobsSupport.await("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainAct main = AppRun.next(login, MainAct.class);

        assertTrue(login.isFinishing());
        assertEquals("Ann Lee", com.briverel.common.utils.LoginHelper.instance().getUser().getName());
        assertTrue(AppRun.shows(main, "通讯录"));
    }

    /** With a fingerprint login cached, the launcher opens the fingerprint screen; a finger signs in. */
    @Test
    public void fingerprintSignsInTheCachedUser() {
        AppRun.storeLogin("1", "Ann Lee", MOBILE, "1111");
        // The getVar store is emptied after the login is stored, while the fingerprint model goes
        // into the getVal store that the fingerprint screen reads the user from.
        CacheHelper.getVar().clear();
        ContactModel cached = new ContactModel();
        cached.setId("1");
        cached.setName("Ann Lee");
        cached.setMobile(MOBILE);
        CacheHelper.getVal().putModel("fingerprint_information", cached);
        // The shadow is set to report hardware and one enrolled finger before the restart and
        // launch below.
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        AppRun.restartApp();

        SplashAct splash = AppRun.launch();
        AppRun.idleFor(1600);
        FingerprintAct fingerprint = AppRun.next(splash, FingerprintAct.class);
        assertTrue(text(fingerprint.getWindow().getDecorView(), R.id.vTvName).endsWith("好，Ann Lee"));

        // The fingerprint screen gets 300 ms of idle time before the shadow reports a successful
        // touch.
        AppRun.idleFor(300);
        finger.authenticationSucceeds();
        JobsSupport.await("the main screen", () -> shadowOf(fingerprint).peekNextStartedActivity() != null);
        AppRun.next(fingerprint, MainAct.class);
        assertTrue(fingerprint.isFinishing());
    }

    /** A stored login opens the main screen: four tabs, the to-do badge from both counts, and a route. */
    @Test
    public void mainScreenShowsTabsBadgeAndRoutes() {
        AppRun.storeLogin("1", "Ann Lee", MOBILE, "1111");
        AppRun.restartApp();

        SplashAct splash = AppRun.launch();
        AppRun.idleFor(1600);
        MainAct main = AppRun.next(splash, MainAct.class);

        RecyclerView tabs = main.findViewById(R.id.vRvTab);
        assertEquals(4, tabs.getAdapter().getItemCount());
        for (String title : new String[]{"消息", "工作", "待办", "通讯录"}) {
            assertTrue(title, AppRun.shows(main, title));
        }
        // to-do: getAllUndoNum's all (4) plus getUnfinishCount's schedules (2) and plan tasks (1)
        JobsSupport.await("the badge", () -> tabs.getChildCount() == 4
                && tabs.getChildAt(2).findViewById(R.id.mTvTagNumber).getVisibility() == View.VISIBLE);
        // The badge view is looked up only once all four rows exist, hence the child-count check.
        // Index 2 is the 待办 tab by the title order above, and 4 + 2 + 1 gives 7.
        assertEquals("7", text(tabs.getChildAt(2), R.id.mTvTagNumber));

        // The route builder is called directly on the main screen; only the class of the started
        // intent is checked.
        RouterHelper.INSTANCE.buildScheduleDeal(main);
        JobsSupport.await("the route", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ScheduleDealAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Push: the notification's link opens the main screen, which opens the message's page (a notice: its web page). */
    @Test
    public void pushLinkOpensItsPage() {
        AppRun.storeLogin("1", "Ann Lee", MOBILE, "1111");
        AppRun.restartApp();
        // The IM service is bound before the main screen is built from the tap.
        AppRun.bindImService();
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("oapush://com.briverel.oas/main?msgType=3&title=公告&url=https://news.example/n?id=1"));
        // Resolving through the package manager checks that the manifest sends the oapush link to
        // MainAct, instead of naming the class by hand.
        tap.setComponent(tap.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(MainAct.class.getName(), tap.getComponent().getClassName());
        // This activity is built directly rather than through AppRun.launch, so the finally block
        // pauses, stops and destroys it itself.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, tap).setup();
        try {
            AppRun.idleFor(1000);
            JobsSupport.await("the page", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
            Intent page = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(WvDownLoadAct.class.getName(), page.getComponent().getClassName());
            WebParam param = page.getParcelableExtra("model");
            // startsWith rather than equals leaves room for anything the app appends to the link's
            // url.
            assertTrue(param.getUrl(), param.getUrl().startsWith("https://news.example/n?id=1"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A login older than 30 days is signed out at the main screen's start. */
    @Test
    public void loginOlderThanThirtyDaysIsSignedOut() {
        AppRun.storeLogin("1", "Ann Lee", MOBILE, "1111");
        // 31L keeps the product in long: 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, which exceeds
        // the int maximum of 2,147,483,647, so int arithmetic would wrap to a negative number. The
        // stamp is stored as text, one day past the 30-day limit.
        CacheHelper.getVar().put("login_time", String.valueOf(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        AppRun.restartApp();

        SplashAct splash = AppRun.launch();
        MainAct main = AppRun.next(splash, MainAct.class);
        JobsSupport.await("the sign-out", main::isFinishing);

        // The user is already cleared when the main screen finishes, but the login screen may be
        // started later, hence the second wait.
        assertEquals(null, com.briverel.common.utils.LoginHelper.instance().getUser());
        JobsSupport.await("the login screen", () -> {
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && LoginAct.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /**
     * Returns the view of the first attached fragment of the class. requireView throws if that
     * fragment has no view yet, and no match fails the test.
     */
    private static View fragment(FragmentActivity act, Class<? extends Fragment> cls) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if nothing under parent has that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
