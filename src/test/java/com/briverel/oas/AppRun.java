/*
 * Helpers for whole-app runs under Robolectric. startServers launches OaServer from a folder and
 * ImServer from JSON, then publishes their URLs as system properties. storeLogin leaves a
 * signed-in state and restartApp reloads it. launch starts SplashAct as the launcher would, and
 * next follows each activity a screen starts. Every controller built goes into started, which
 * stopServers tears down before signing out and stopping both servers. The calls therefore go
 * startServers, then storeLogin and restartApp if needed, then launch, next as often as needed,
 * and finally stopServers. texts, shows, screenshot and writeLines read or record what a screen
 * shows.
 */
package com.briverel.oas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briverel.base.https.HttpProvider;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.utils.LoginHelper;
import com.briverel.oas.activity.SplashAct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;
import oaserver.OaServer;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.IM;
import zcim.lib.ImTestSupport;
import zcim.lib.imservice.service.IMService;

/**
 * Runs the app as a user does, under Robolectric: the two server stand-ins on loopback (the OA
 * backend from a folder of documents, the IM server from its users), the app from the launcher,
 * the screens it opens one after the other, and what they show.
 */
public final class AppRun {
    /**
     * Public and static so tests can reach the running servers; both are null between runs.
     */
    public static OaServer oa;
    public static ImServer im;
    /** The activities a run started, closed at its end (their bus listeners live in statics). */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AppRun() {
    }

    /** The sample data under src/test/resources/sample: the OA documents' folder. */
    public static Path sampleOa() {
        try {
            // Turns the classpath folder into a Path, which works only while the resources sit as
            // plain files on disk.
            return Paths.get(AppRun.class.getResource("/sample/oa").toURI());
        } catch (URISyntaxException e) {
            throw new AssertionError(e);
        }
    }

    /** The sample data: the IM server's users (Ann Lee 13800000001, code 1111, is the app's user). */
    public static String sampleIm() {
        try (InputStream in = AppRun.class.getResourceAsStream("/sample/im.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts both stand-ins and points the app's settings at them (system properties, read by the
     * app's start; read again here for an app already started).
     */
    public static void startServers(Path oaFolder, String imJson) throws IOException {
        ImTestSupport.freshProcess();
        oa = OaServer.start(oaFolder);
        im = ImServer.startWithJson(imJson);
        // The properties are set only after both servers are up, because the URLs come from them.
        System.setProperty("oa.server.url", oa.url());
        System.setProperty("im.server.url", im.loginServerUrl());
        // HttpProvider is initialised again so that an app already started picks up the new URLs.
        HttpProvider.initEnvironment(3);
    }

    public static void stopServers() {
        // Walks started from the newest controller back to the oldest. Activities the app has
        // already destroyed are skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = started.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
        // Drains the main-thread work that the teardown queued.
        idle();
        // the signed-in user is static too: the next run's app starts signed out
        LoginHelper.instance().logout();
        // Clears the IM login listener so it does not reach into the next run.
        IM.getInstance().setOnServiceLoginListener(null);
        // The null checks let stopServers run even when startServers failed partway. The fields
        // and properties are then cleared so the next run starts from nothing.
        if (oa != null) oa.stop();
        if (im != null) im.stop();
        oa = null;
        im = null;
        System.clearProperty("oa.server.url");
        System.clearProperty("im.server.url");
    }

    /**
     * Lets the app bind its IM service. Robolectric runs no service by itself: this gives the
     * app's bindService the real IMService, as the system would.
     */
    public static void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        // Builds and creates the real service. Its onBind binder is what later bindService calls
        // for that component receive.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
    }

    /**
     * Starts the app again over what it stored (its settings, the signed-in user), as a new
     * process would: the application's start for the main process runs once more.
     */
    public static void restartApp() {
        // The service is bound before init runs, so any bind made during init finds it.
        bindImService();
        ((OAApp) RuntimeEnvironment.getApplication()).init();
        idle();
    }

    /**
     * Leaves what a sign-in leaves: the consent given, the user (as the backend describes them),
     * the login time and the IM login. The app reads them at its next start ({@link #restartApp}).
     */
    public static void storeLogin(String id, String name, String mobile, String code) {
        // The consent flag goes into the getVal store, while the user and the login time go into
        // the getVar store.
        CacheHelper.getVal().putInt("ReminderPopup", 1);
        ContactModel user = new ContactModel();
        user.setId(id);
        user.setName(name);
        user.setMobile(mobile);
        CacheHelper.getVar().putModel("user", user);
        // The login time is the current clock in milliseconds, stored as a string.
        CacheHelper.getVar().put("login_time", String.valueOf(System.currentTimeMillis()));
        LoginSp.instance().init(RuntimeEnvironment.getApplication());
        // The id is parsed as an int for the IM login, so a non-numeric id throws
        // NumberFormatException here.
        LoginSp.instance().setLoginInfo(mobile, code, Integer.parseInt(id));
    }

    /** The launcher's tap on the app's icon. */
    public static SplashAct launch() {
        bindImService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashAct.class);
        // setup() runs create, start and resume. The controller is kept so that stopServers
        // destroys it.
        ActivityController<SplashAct> controller = Robolectric.buildActivity(SplashAct.class, intent).setup();
        started.add(controller);
        SplashAct splash = controller.get();
        idle();
        return splash;
    }

    /** Waits (at most 15 s) for the activity the given one starts, and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Polls every 20 ms, draining the main looper each time, until the activity records a
        // start or 15 seconds pass.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Unlike the peek above, getNextStartedActivity consumes the recorded intent, so the same
        // start is never returned twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // The intent's component must name the expected class, so an intent with no component
        // fails this check.
        assertTrue("started " + intent.getComponent() + ", not " + expected.getSimpleName(),
                intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName()));
        // Robolectric records starts without running them, so the intent is replayed into a newly
        // built activity.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        started.add(controller);
        T activity = controller.get();
        idle();
        return activity;
    }

    /** Runs what the main thread has queued now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on (delayed posts, animations). */
    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by the given time, running every post that falls
        // due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts shown on the activity's window, top to bottom (visible text views only). */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Whether the activity's window shows the text (in a visible text view). */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether the view or one inside it shows the text (in a visible text view). */
    public static boolean shows(View view, String text) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        // The match is on substrings, so any text view that contains the text counts.
        for (String t : out) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree. Texts are collected depth-first in
        // child order, and empty ones are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG (needs {@code @GraphicsMode(NATIVE)}). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, so the bitmap falls back to 1080 by
        // 1920.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Parent folders are created first so the output stream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Writes lines to a text file. */
    public static void writeLines(File file, List<String> lines) throws IOException {
        file.getParentFile().mkdirs();
        // Each line is written followed by the line separator, and any existing file is replaced.
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }
}
