/*
 * Drives UploadHelper's post against a JobsSupport server whose replies come from files written
 * into a temporary folder. A ".json" file for the upload path is returned to the callback as the
 * file list. A ".reply.json" file with an error code must make the callback receive null, exactly
 * once. upload blocks until the first callback has run and then keeps draining the main looper, so
 * results.size() counts every callback that arrives.
 */
package com.briverel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.ui.model.FileModel;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The form upload (form pictures and files, the avatar): the server's files come back, a refusal gives null once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UploadHelperTest {
    /**
     * The upload endpoint path. The tests add ".json" or ".reply.json" to it to name the file the
     * server answers with.
     */
    private static final String UPLOAD = "v1/boot/common/front/upload/oss/file";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;
    /**
     * Holds each callback's file list in arrival order; a null entry records a refused upload.
     */
    private final List<List<FileModel>> results = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Each test gets a fresh server over the rule's own folder, so reply files written by one
        // test never reach another.
        oa = new JobsSupport(data.getRoot());
    }

    @After
    public void stopServer() {
        oa.stop();
    }

    @Test
    public void uploadedFilesComeBackFromTheServer() throws IOException {
        // The JSON array the server returns; the test expects its url on the first result.
        oa.write(UPLOAD + ".json", "[{\"id\": \"41\", \"name\": \"a.txt\", \"url\": \"https://files.example/41\", \"size\": 5}]");

        // A null path and an empty path sit beside the real file. Even so, the single callback and
        // the first posted body must both concern the real file.
        upload(Arrays.asList(local("a.txt", "hello"), null, ""));

        assertEquals(1, results.size());
        assertEquals("https://files.example/41", results.get(0).get(0).getUrl());
        // The first body posted to the upload path carries the local file's name and its byte
        // count, which is 5 for "hello".
        JsonObject posted = oa.server.posted(UPLOAD).get(0).getAsJsonObject();
        assertEquals("a.txt", posted.get("fileName").getAsString());
        assertEquals(5, posted.get("size").getAsInt());
    }

    @Test
    public void aRefusedUploadGivesNullOnce() throws IOException {
        // The reply holds a failing code and a message, and the test expects the callback to get
        // null.
        oa.write(UPLOAD + ".reply.json", "{\"code\": 500, \"msg\": \"文件过大\"}");

        upload(Arrays.asList(local("b.txt", "big")));

        // Exactly one callback must arrive, even though the upload fails.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    private void upload(List<String> paths) {
        FragmentHost form = FragmentHost.with(null);
        UploadHelper.Companion.instance().post(form, paths, (files, finished) -> {
            // In these tests, every callback must report finished as true.
            assertTrue(finished);
            results.add(files);
            return kotlin.Unit.INSTANCE;
        });
        // await polls until the first callback arrives. The twenty idle rounds that follow, about
        // 10 ms each, give any extra callback time to appear, and the size checks would catch it.
        JobsSupport.await("the upload", () -> !results.isEmpty());
        for (int i = 0; i < 20; i++) idle();
    }

    private String local(String name, String text) throws IOException {
        File f = data.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /**
     * Runs the work queued on the main thread, then sleeps 10 ms so background threads can post
     * more.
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
