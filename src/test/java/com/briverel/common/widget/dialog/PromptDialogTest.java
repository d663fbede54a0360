package com.briverel.common.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.https.HttpProvider;
import com.briverel.common.R;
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

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import oaserver.OaServer;

/**
 * The prompt of the account-cancellation screen: 再想想 (right) only closes it; 注销 (left) closes
 * it and sends the cancellation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PromptDialogTest {
    private static final String CANCELLATION = "v1/boot/common/front/cancellation";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private OaServer server;
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws IOException {
        File f = new File(data.getRoot(), CANCELLATION + ".json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "\"ok\"".getBytes(StandardCharsets.UTF_8));
        server = OaServer.start(data.getRoot().toPath());
        System.setProperty("oa.server.url", server.url());
        HttpProvider.initEnvironment(3);
        // RxClick's tap window runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("oa.server.url");
        RxJavaPlugins.reset();
    }

    @Test
    public void rightButtonOnlyClosesLeftButtonConfirms() {
        LogoutZxAct act = Robolectric.buildActivity(LogoutZxAct.class).setup().get();

        Dialog prompt = openPrompt(act);
        assertEquals("确定注销账号？", text(prompt, R.id.mTvContent));
        assertEquals("注销", text(prompt, R.id.mTvLeft));
        assertEquals("再想想", text(prompt, R.id.mTvRight));
        prompt.findViewById(R.id.mTvRight).performClick();
        idle();
        assertFalse(prompt.isShowing());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        prompt = openPrompt(act);
        prompt.findViewById(R.id.mTvLeft).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (server.posted(CANCELLATION).isEmpty() && System.currentTimeMillis() < end) idle();
        assertFalse(prompt.isShowing());
        assertEquals(1, server.posted(CANCELLATION).size());
    }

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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
