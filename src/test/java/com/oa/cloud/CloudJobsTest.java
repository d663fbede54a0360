/*
 * Runs the cloud disk screens through Robolectric with seeded replies, checking what is shown and
 * what is posted. It covers the home and space pages, listing, renaming and opening folders,
 * saving a chat file, sharing, share permissions, the transfer list, chunked upload and the
 * department picker. Replies are seeded through oa.front or oa.write before a screen opens,
 * because each screen asks as it starts. Posts are read back as JSON objects with oa.posted, and
 * checks go through await since requests finish off the main thread. more opens a row's menu and
 * waits for its dialog.
 */
package com.oa.cloud;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.helper.db.helper.DbHelper;
import com.briverel.common.helper.fileup.UploadModel;
import com.briverel.common.helper.filedown.DownloadInfo;
import com.briverel.common.helper.router.RouterHelper;
import com.briverel.common.ui.model.ContactModel;
import com.briverel.oas.AppRoutes;
import com.google.gson.JsonObject;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.cloud.activity.CloudDiskListAct;
import com.oa.cloud.activity.CloudShareAct;
import com.oa.cloud.activity.DepartOneSelectedAct;
import com.oa.cloud.activity.LimitPersonListAct;
import com.oa.cloud.activity.MemoryManagerAct;
import com.oa.cloud.activity.TransferManagerAct;
import com.oa.cloud.service.UploadCloudManager;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.oa.JobsSupport.await;
import static com.oa.JobsSupport.click;
import static com.oa.JobsSupport.dialog;
import static com.oa.JobsSupport.next;
import static com.oa.JobsSupport.row;
import static com.oa.JobsSupport.shows;
import static com.oa.JobsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud disk jobs, from the cloud home, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudJobsTest {
    /**
     * Folder for each test that the support object is rooted at, holding reply files and
     * downloads' sources.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;

    /**
     * A folder of type 1 and a file of type 2 whose size, 1048576 bytes, shows as 1.00MB.
     */
    private static final String FILES = "[{\"id\": \"f1\", \"fileName\": \"合同\", \"type\": 1, \"createTime\": \"2024-05-06\"}, "
            + "{\"id\": \"f2\", \"fileName\": \"报价.pdf\", \"type\": 2, \"size\": \"1048576\"}]";

    /**
     * Sign-in runs before any screen opens, and routes are set up so the router calls in the tests
     * resolve.
     */
    @Before
    public void setUp() throws Exception {
        oa = new JobsSupport(data.getRoot());
        JobsSupport.signIn();
        AppRoutes.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        oa.stop();
    }

    /** The cloud home lists the three clouds; space management shows each one's use, in MB or GB. */
    @Test
    public void cloudHomeAndSpaceUsed() throws Exception {
        // Sizes are byte counts: 536870912 of 2147483648 reads 已使用 512.00MB/2.0GB, and 3221225472
        // of 10737418240 reads 3.00GB/10.0GB. The used part has two decimals and its unit follows
        // its size, while the total has one decimal.
        oa.front("userCloud/getSize", "[{\"name\": \"我的云盘\", \"size\": \"536870912\", \"sum\": \"2147483648\"}, "
                + "{\"name\": \"部门云盘\", \"size\": \"3221225472\", \"sum\": \"10737418240\"}]");
        CloudDiskAct home = JobsSupport.start(CloudDiskAct.class);
        shows(home, "我的云盘");
        assertTrue(texts(home).contains("部门云盘"));
        assertTrue(texts(home).contains("共享云盘"));

        home.findViewById(R.id.vIvManage).performClick();
        MemoryManagerAct space = next(MemoryManagerAct.class);
        shows(space, "已使用 512.00MB/2.0GB");
        assertTrue(texts(space).contains("已使用 3.00GB/10.0GB"));
        // The space request must carry the organisation id o1.
        assertEquals("o1", oa.posted("userCloud/getSize").get(0).get("orgId").getAsString());
    }

    /** My cloud lists folders and files; a folder is renamed, and opened. */
    @Test
    public void myCloudListsRenamesAndOpensFolders() throws Exception {
        oa.front("userCloud/list", FILES);
        // writes.json ties a rename post to the userCloud/list reply, with op add at an empty
        // path. This lets the reload after renaming show the new name.
        oa.write("writes.json", "{\"" + JobsSupport.FRONT + "userCloud/rename\": {\"to\": \""
                + JobsSupport.FRONT + "userCloud/list\", \"at\": \"\", \"op\": \"add\"}}");
        CloudDiskAct home = JobsSupport.start(CloudDiskAct.class);
        shows(home, "我的云盘");
        click(home, "我的云盘");
        CloudDiskListAct list = next(CloudDiskListAct.class);
        shows(list, "报价.pdf");
        assertTrue(texts(list).contains("2024-05-06 创建"));
        assertTrue(texts(list).contains("1.00MB"));
        // The root listing is asked for with parentId 0.
        assertEquals("0", oa.posted("userCloud/list").get(0).get("parentId").getAsString());

        more(list, "合同");
        click(dialog(), "重命名");
        ((EditText) dialog().findViewById(R.id.vEtInput)).setText(" 合同2024 ");
        // vTvRight is the confirm button of the rename dialog.
        dialog().findViewById(R.id.vTvRight).performClick();
        await("the rename", () -> !oa.posted("userCloud/rename").isEmpty());
        JsonObject renamed = oa.posted("userCloud/rename").get(0);
        assertEquals("f1", renamed.get("id").getAsString());
        assertEquals("合同2024", renamed.get("fileName").getAsString());
        assertEquals(1, renamed.get("type").getAsInt());
        // A successful rename reloads the list, which makes the second list post.
        await("the reload", () -> oa.posted("userCloud/list").size() == 2);
        shows(list, "合同2024");

        // Opening the renamed folder makes the third list post, with the folder's id f1 as
        // parentId.
        click(list, "合同2024");
        CloudDiskListAct folder = next(CloudDiskListAct.class);
        await("the folder", () -> oa.posted("userCloud/list").size() == 3);
        assertEquals("f1", oa.posted("userCloud/list").get(2).get("parentId").getAsString());
        assertTrue(texts(folder).contains("合同2024"));
    }

    /** "Save here" from chat (the route /cloud/list): the chat's file is uploaded into the folder shown. */
    @Test
    public void chatFileIsSavedIntoMyCloud() throws Exception {
        File chat = data.newFile("chat.txt");
        java.nio.file.Files.write(chat.toPath(), "hello".getBytes());
        LocalMedia media = new LocalMedia();
        media.setFileName("chat.txt");
        media.setRealPath(chat.getPath());
        // The chat file is handed over through the cache under msgToCloud before the route opens,
        // since the list reads it from there.
        CacheHelper.getVar().putModel("msgToCloud", media);
        oa.front("userCloud/list", FILES);
        FragmentHost host = FragmentHost.with(null);

        // Routing with 1 opens the list in save mode, which offers 保存到该目录.
        RouterHelper.INSTANCE.buildCloudList(host, 1);
        CloudDiskListAct list = next(CloudDiskListAct.class);
        shows(list, "报价.pdf");
        click(list, "保存到该目录");
        // The list finishes once the upload is done, so the wait ends only after the upload post.
        await("the upload", list::isFinishing);
        JsonObject up = oa.posted("userCloud/upload").get(0);
        assertEquals("chat.txt", up.get("fileName").getAsString());
        // The upload lands in the folder shown, here the root with parentId 0.
        assertEquals("0", up.get("parentId").getAsString());
        assertEquals("cloud-7", up.get("bucketName").getAsString());
        assertEquals("2", up.get("type").getAsString());
        assertEquals("保存文件成功", ShadowToast.getTextOfLatestToast());
    }

    /** What I share is listed; a file of my cloud is shared with the people picked. */
    @Test
    public void filesAreSharedWithPeople() throws Exception {
        // A shared file of 2097152 bytes shows as 2.00MB.
        oa.front("shareCloud/list", "[{\"id\": \"s1\", \"fileName\": \"方案.docx\", \"size\": \"2097152\", \"shareName\": \"王敏\"}]");
        oa.front("userCloud/list", FILES);
        CloudDiskAct home = JobsSupport.start(CloudDiskAct.class);
        shows(home, "共享云盘");
        click(home, "共享云盘");
        CloudShareAct share = next(CloudShareAct.class);
        shows(share, "方案.docx");
        assertTrue(texts(share).contains("2.00MB"));
        // The share page first asks for type 1.
        assertEquals(1, oa.posted("shareCloud/list").get(0).get("type").getAsInt());

        CloudDiskListAct list = JobsSupport.start(CloudDiskListAct.class);
        shows(list, "报价.pdf");
        more(list, "报价.pdf");
        click(dialog(), "共享至共享云盘");
        ContactModel li = new ContactModel();
        li.setId("8");
        // Posting a one-contact list on RxBus code 13 hands the share the picked person, id 8, as
        // the contact picker would.
        RxBus.instance().post(13, Collections.singletonList(li));
        await("the share", () -> !oa.posted("shareCloud/save").isEmpty());
        JsonObject saved = oa.posted("shareCloud/save").get(0);
        // The share names the file f2 and the picked ids, with fileSource 1.
        assertEquals("f2", saved.get("fileId").getAsString());
        assertEquals("8", saved.get("shareObjectIds").getAsString());
        assertEquals("7", saved.get("shareId").getAsString());
        assertEquals(1, saved.get("fileSource").getAsInt());
    }

    /** A shared file's permission list shows who may see it; removing one saves the rest. */
    @Test
    public void sharePermissionsListAndRemoveMembers() throws Exception {
        // The shared file is visible to ids 8 and 9; their names come from the address book reply.
        oa.front("shareCloud/list", "[{\"id\": \"s1\", \"fileName\": \"方案.docx\", \"shareObjectIds\": \"8,9\"}]");
        oa.front("addressBook/queryByUserIds", "[{\"id\": \"8\", \"name\": \"李四\"}, {\"id\": \"9\", \"name\": \"赵五\"}]");
        oa.front("shareCloud/save", "\"ok\"");
        CloudShareAct share = JobsSupport.start(CloudShareAct.class);
        shows(share, "方案.docx");
        more(share, "方案.docx");
        click(dialog(), "权限设置");

        LimitPersonListAct limit = next(LimitPersonListAct.class);
        shows(limit, "赵五");
        assertTrue(texts(limit).contains("李四"));
        assertTrue(texts(limit).contains("公司内谁能看到这个文件"));
        // The ids are sent on as targetIds in the same comma-separated form.
        assertEquals("8,9", oa.posted("addressBook/queryByUserIds").get(0).get("targetIds").getAsString());

        // Removing id 8 saves the share again with only 9 left in shareObjectIds.
        row(limit, "李四").findViewById(R.id.vIvDel).performClick();
        click(dialog(), "移除");
        await("the save", () -> !oa.posted("shareCloud/save").isEmpty());
        JsonObject saved = oa.posted("shareCloud/save").get(0);
        assertEquals("s1", saved.get("id").getAsString());
        assertEquals("9", saved.get("shareObjectIds").getAsString());
    }

    /** The transfer list shows an unfinished download; starting all finishes it into the download folder. */
    @Test
    public void transferListResumesADownload() throws Exception {
        // 2048 characters of x make a reply of 2048 bytes to download.
        oa.write("files/quote.pdf", new String(new char[2048]).replace('\0', 'x'));
        // The download table below needs the common database opened first.
        DbHelper.instance().init("common");
        DownloadInfo info = new DownloadInfo();
        info.setFileName("quote.pdf");
        info.setUrl(oa.server.url() + "files/quote.pdf");
        info.setContentLength(2048);
        info.setDownStatus(7);
        // The inserted row is an unfinished download of the served file, with its content length
        // set to 2048.
        DbHelper.getDaoSession().getDownloadInfoDao().insert(info);

        TransferManagerAct act = JobsSupport.start(TransferManagerAct.class);
        shows(act, "quote.pdf");
        // Advances the main looper by a second so posted and delayed work runs before the counts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(texts(act).contains("正在下载(1)"));
        // 2048 bytes is about 0.002 MB, so both sides round to 0.00MB.
        assertTrue(texts(act).contains("0.00MB/0.00MB"));

        click(act, "全部开始");
        // The count drops to 0 once the download completes.
        await("the download", () -> texts(act).contains("正在下载(0)"));
        // The file lands under Config.path with its own name and full length, and its row is
        // marked complete.
        File file = new File(com.briverel.base.Config.path + "quote.pdf");
        assertEquals(2048, file.length());
        assertTrue(DbHelper.getDaoSession().getDownloadInfoDao().loadAll().get(0).getIsComplete());
    }

    /** An upload goes in chunks of 5 MB, each posted with its number, and its row leaves the table when the last one is in. */
    @Test
    public void uploadGoesInFiveMegabyteChunks() throws Exception {
        File big = data.newFile("big.bin");
        // 5242880 bytes is 5 MB, so the extra 1000 bytes spill into a second chunk: chunks is 2
        // and chunk runs 1, 2.
        java.nio.file.Files.write(big.toPath(), new byte[5242880 + 1000]);
        DbHelper.instance().init("common");
        UploadModel model = new UploadModel();
        model.setType(1);
        model.setFileName("big.bin");
        model.setPath(big.getPath());
        model.setRealPath(big.getPath());
        model.setContentLength(big.length());
        model.setUnique("u1");

        // The manager is given the model directly, with no screen involved.
        UploadCloudManager.Companion.instance().start(model);
        // Waits both for the two posts and for the row to leave the upload table, which happens
        // after the last chunk.
        await("both chunks", () -> oa.posted("userCloud/upload").size() == 2
                && DbHelper.getDaoSession().getUploadModelDao().loadAll().isEmpty());
        List<JsonObject> chunks = oa.posted("userCloud/upload");
        assertEquals("1", chunks.get(0).get("chunk").getAsString());
        assertEquals("2", chunks.get(0).get("chunks").getAsString());
        assertEquals("2", chunks.get(1).get("chunk").getAsString());
        assertEquals("cloud-7", chunks.get(0).get("bucketName").getAsString());
        // The closing toast is the file name followed by 文件上传成功.
        assertEquals("big.bin文件上传成功", ShadowToast.getTextOfLatestToast());
    }

    /** The one-department picker (its route) lists the company's departments and hands back the one ticked. */
    @Test
    public void departmentPickerHandsBackTheTickedOne() throws Exception {
        oa.front("org/queryRootTree", "[{\"id\": \"1\", \"name\": \"示例公司\", \"children\": "
                + "[{\"id\": \"d1\", \"name\": \"研发部\"}, {\"id\": \"d2\", \"name\": \"财务部\"}]}]");
        List<Object> picked = new ArrayList<>();
        // The listener is registered on RxBus code 83 before the picker opens, so the pick is
        // caught.
        RxBus.instance().registerRxBus(83, picked::add);
        FragmentHost host = FragmentHost.with(null);
        RouterHelper.INSTANCE.buildDepartOneSelected(host);
        DepartOneSelectedAct picker = next(DepartOneSelectedAct.class);
        shows(picker, "财务部");
        // The tree is asked for with orgId 1.
        assertEquals("1", oa.posted("org/queryRootTree").get(0).get("orgId").getAsString());

        // Ticking a department hands it back on the bus and closes the picker.
        row(picker, "研发部").findViewById(R.id.vCbSelected).performClick();
        await("the pick", () -> !picked.isEmpty());
        assertEquals("d1", ((com.briverel.common.ui.model.DepartModel) picked.get(0)).getId());
        assertTrue(picker.isFinishing());
    }

    /** Opens the row's menu (its "more" icon). */
    static void more(Activity act, String text) {
        // The menu shows as a dialog. Waiting until the latest dialog is showing makes the
        // caller's next dialog() call find the menu.
        row(act, text).findViewById(R.id.vIvMore).performClick();
        await("the menu", () -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing();
        });
    }
}
