/*
 * Opens the cancellation prompt from LogoutZxAct by clicking its trigger view, checks its three
 * texts and closes it with the right button. It then moves RxJava's computation clock one second,
 * opens the prompt again and confirms with the left button. The JobsSupport server answers the
 * cancellation path from a file. The test waits until a body has been posted there, then checks
 * that the prompt has closed and that exactly one post was made.
 */
package com.briverel.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.R;
import com.oa.JobsSupport;
import com.oa.my.activity.LogoutZxAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The prompt of the account-cancellation screen: 再想想 (right) only closes it; 注销 (left) closes
 * it and sends the cancellation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PromptDialogTest {
    /**
     * The cancellation endpoint path; adding ".json" to it names the reply file.
     */
    private static final String CANCELLATION = "v1/boot/common/front/cancellation";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;
    /**
     * This TestScheduler replaces RxJava's computation scheduler, so its time only moves when the
     * test advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws IOException {
        oa = new JobsSupport(data.getRoot());
        // The cancellation reply is a bare JSON string.
        oa.write(CANCELLATION + ".json", "\"ok\"");
        // RxClick's tap window runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void stopServer() {
        oa.stop();
        // reset restores RxJava's default schedulers, so the replaced clock cannot leak into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void rightButtonOnlyClosesLeftButtonConfirms() {
        // setup() drives the activity through create, start and resume, so its views can be
        // clicked.
        LogoutZxAct act = Robolectric.buildActivity(LogoutZxAct.class).setup().get();

        Dialog prompt = openPrompt(act);
        assertEquals("确定注销账号？", text(prompt, R.id.mTvContent));
        assertEquals("注销", text(prompt, R.id.mTvLeft));
        assertEquals("再想想", text(prompt, R.id.mTvRight));
        prompt.findViewById(R.id.mTvRight).performClick();
        // Closing may be posted to the main looper, so the looper is drained before isShowing is
        // checked.
        idle();
        assertFalse(prompt.isShowing());

        // Advancing one second takes the clock past the tap window, so the trigger's second click
        // counts.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        prompt = openPrompt(act);
        prompt.findViewById(R.id.mTvLeft).performClick();
        // The post is not recorded at once after the click, so the test polls until the server has
        // a body for the path.
        JobsSupport.await("the cancellation", () -> !oa.server.posted(CANCELLATION).isEmpty());
        assertFalse(prompt.isShowing());
        // One confirming tap must produce exactly one post.
        assertEquals(1, oa.server.posted(CANCELLATION).size());
    }

    /**
     * Clicks the screen's trigger view and returns the newest dialog Robolectric recorded, after
     * checking that it is a PromptDialog and is showing.
     */
    private static Dialog openPrompt(LogoutZxAct act) {
        act.findViewById(com.oa.my.R.id.vStvZx).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs queued main-thread work, then sleeps 10 ms so work from other threads can land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
