/*
 * Runs a local OaServer over a folder of JSON files and points the app at it through the
 * oa.server.url property. It gives tests helpers to seed replies, read what the app posted, start
 * activities, and read or tap what they show. Activities started through start or next are kept in
 * a static list, so stop can destroy them before shutting the server down. The view helpers walk
 * only visible views, and click and await run the main looper so that work posted by the app takes
 * effect before a test checks it.
 */
package com.oa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.https.HttpProvider;
import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.utils.LoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oaserver.OaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OA backend's stand-in with a test's data, a signed-in user, and what a screen shows. */
public final class JobsSupport {
    /**
     * Every front path is relative to this prefix, both in the files front writes and in the posts
     * that posted reads.
     */
    public static final String FRONT = "v1/boot/common/front/";

    public final File folder;
    public final OaServer server;
    /** The screens a test opened, closed by {@link #stop}: their bus listeners outlive the test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public JobsSupport(File folder) throws IOException {
        // The list is static and shared by all tests, so a new instance drops controllers left
        // over from an earlier one.
        screens.clear();
        this.folder = folder;
        server = OaServer.start(folder.toPath());
        // This is set before HttpProvider.initEnvironment is called, and cleared again in stop.
        System.setProperty("oa.server.url", server.url());
        HttpProvider.initEnvironment(3);
    }

    public void stop() {
        // Destroys screens newest first, skipping any that a test already destroyed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        screens.clear();
        server.stop();
        System.clearProperty("oa.server.url");
    }

    /** The user 7 of organisation "o1", with the personal cloud bucket "cloud-7". */
    public static ContactModel signIn() {
        ContactModel user = new ContactModel();
        user.setId("7");
        user.setName("王敏");
        user.setOrgId("o1");
        user.setOrgName("研发部");
        user.setMyCloud("cloud-7");
        LoginHelper.instance().intoLogin(user);
        return user;
    }

    /** Writes the data the server answers a path of the common front API with. */
    public void front(String path, String json) throws IOException {
        // For example, front("process/complete", json) writes
        // v1/boot/common/front/process/complete.json under the folder.
        write(FRONT + path + ".json", json);
    }

    public void write(String name, String json) throws IOException {
        File f = new File(folder, name);
        // mkdirs creates the nested folders that a name like buy/v1/boot/act/detailNew.json needs.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** What the app posted to a path of the common front API, oldest first. */
    public List<com.google.gson.JsonObject> posted(String path) {
        List<com.google.gson.JsonObject> list = new ArrayList<>();
        // Each posted body must be a JSON object; getAsJsonObject throws for an array or a plain
        // value.
        for (com.google.gson.JsonElement e : server.posted(FRONT + path)) list.add(e.getAsJsonObject());
        return list;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup, so a screen whose setup throws is still closed
        // by stop.
        screens.add(screen);
        return screen.setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(BaseApplication.app, cls));
    }

    /** The next activity the app started, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so a second call sees only an activity
        // started after this one.
        Intent intent = shadowOf(BaseApplication.app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // Compares exact class names, so a subclass or any other screen fails here, with its
        // component in the message.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(cls.getName()));
        return start(cls, intent);
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) texts.add(t.toString());
        }
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            // A RecyclerView has no rows until it is measured and laid out. It gets an exact width
            // of 1080 px and at most 20000 px of height, and is laid out at least 1920 px tall.
            // For example, a list measured at 600 px is still laid out as 1080 × 1920, binding the
            // rows that fit.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, Math.max(rv.getMeasuredHeight(), 1920));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Taps the shown view with the text (or the nearest clickable view that holds it). */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no \"" + text + "\" shown", view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // After the climb above, view is the nearest clickable ancestor of the text, or the root
        // if none is clickable.
        view.performClick();
        // Idles the main looper so work posted by the click has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The list row that shows the text. */
    public static View row(Activity act, String text) {
        // Called for its side effect: the walk lays out the lists so their rows exist for find.
        // The loop below then climbs until the parent is a RecyclerView, returning the row the
        // adapter bound.
        texts(act);
        View view = find(act.getWindow().getDecorView(), text);
        assertTrue("no row " + text, view != null);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matching is exact, so a partial text does not match. String.valueOf turns a null text
        // into the string "null" instead of throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown input field under the view (a dialog's, a form's). */
    public static EditText firstEdit(View view) {
        // Unlike find, an invisible group is still searched; only the EditText itself must be
        // visible.
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The window of the dialog shown last (a dialog fragment's too). */
    public static View dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until done, for at most fifteen seconds. */
    public static void await(String what, BooleanSupplier done) {
        // The deadline is checked only while the condition is false, so a condition that is
        // already true never times out. Each pass idles the main looper, then sleeps 10 ms to give
        // other threads time.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs whatever the last check's pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the text. */
    public static void shows(Activity activity, String text) {
        await("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> texts(activity).contains(text));
    }
}
