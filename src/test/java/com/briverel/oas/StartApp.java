/*
 * Starts the OA and IM servers with the sample data or the given data, launches the splash screen,
 * and follows it to whatever screen it opens next. It then saves a screenshot and the visible
 * texts of that screen. System properties choose the data, whether a login is stored first, and
 * the output folder. The servers are stopped in a finally block, so a failed step still releases
 * them.
 */
package com.briverel.oas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.briverel.oas.activity.SplashAct;
import com.oa.JobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The README's start command: starts both server stand-ins and the app from its launcher under
 * Robolectric, and saves the screen it reaches as {@code screen.png} and {@code screen.txt} (its
 * texts) in {@code start.out} (default {@code app/target/start}).
 * <ul>
 * <li>A fresh install: the consent is given, and the app stops at the login screen.</li>
 * <li>{@code -Dstart.stored=true}: a login of the sample's user (Ann Lee, 13800000001, code 1111) is
 * stored first, as a sign-in leaves it; the app opens its main screen.</li>
 * <li>{@code -Dstart.data=FOLDER} (the OA backend's documents) and {@code -Dstart.im=FILE} (the IM
 * server's users) replace the sample data of {@code src/test/resources/sample}.</li>
 * </ul>
 * Not a test of the suite (its name matches no test pattern); run it by name:
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Both properties are optional. When they are unset, AppRun's sample OA folder and sample
        // IM users are used, and an IM file is read whole as UTF-8 text.
        String data = System.getProperty("start.data");
        String im = System.getProperty("start.im");
        AppRun.startServers(data != null ? Paths.get(data) : AppRun.sampleOa(),
                im != null ? new String(Files.readAllBytes(Paths.get(im)), StandardCharsets.UTF_8) : AppRun.sampleIm());
        try {
            // Boolean.getBoolean is true only when the property's value is the text true, case
            // ignored; any other value, or none, keeps the fresh-install path.
            boolean stored = Boolean.getBoolean("start.stored");
            if (stored) {
                AppRun.storeLogin("1", "Ann Lee", "13800000001", "1111");
                // The restart comes after storing the login, so the launch below begins from the
                // stored state.
                AppRun.restartApp();
            }
            SplashAct splash = AppRun.launch();
            View ok = splash.findViewById(R.id.vTvOk);
            // The consent button is looked up by id and tapped only if the splash has one, so the
            // same run works whichever state the app starts in.
            if (ok != null) ok.performClick();
            JobsSupport.await("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).peekNextStartedActivity();
            // The target class is read by name from the started intent, so the run follows the
            // login screen, the main screen or any other screen the splash chooses.
            Activity screen = AppRun.next(splash, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
            // the screen's first requests and their replies
            long end = System.currentTimeMillis() + 3000;
            // A fixed three-second window is used rather than a condition, because the reached
            // screen is not known in advance. Each pass runs idleFor(100) and then sleeps 50 ms.
            while (System.currentTimeMillis() < end) {
                AppRun.idleFor(100);
                Thread.sleep(50);
            }

            // This path is relative to the working directory, so the class comment's
            // app/target/start is this default when run from the app module.
            File out = new File(System.getProperty("start.out", "target/start"));
            AppRun.screenshot(screen, new File(out, "screen.png"));
            List<String> texts = AppRun.texts(screen);
            texts.add(0, screen.getClass().getSimpleName());
            AppRun.writeLines(new File(out, "screen.txt"), texts);
            System.out.println("StartApp reached " + String.join(" | ", texts) + "\nsaved in " + out.getAbsolutePath());
        } finally {
            AppRun.stopServers();
        }
    }
}
