/*
 * Robolectric tests that start the common screens the way their callers do, through a Companion
 * start method or a plain intent. Each test then reads the started intent back and builds that
 * activity from it. JobsSupport serves reply files written under a temporary folder and records
 * what was posted, and await holds a test until a screen's background work shows on the view. Two
 * helpers walk the view tree to find row views whose ids repeat inside lists.
 */
package com.briverel.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.briverel.common.R;
import com.briverel.common.ui.activity.PreSelectedAct;
import com.briverel.common.ui.activity.PreviewFileAct;
import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.ui.model.FileModel;
import com.briverel.common.ui.activity.UpdatesAct;
import com.briverel.common.ui.model.VersionModel;
import com.briverel.common.widget.webview.WebViewReqAct;
import com.briverel.common.widget.webview.WvDownLoadAct;
import com.briverel.common.widget.webview.X5WebView;
import com.oa.FragmentHost;
import com.oa.JobsSupport;
import com.oa.message.adapter.msg.SuperMsgAdapter;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import zcim.lib.imservice.entity.SuperEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common screens' jobs, from their entries, against the OA backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private JobsSupport oa;

    @Before
    public void startServer() throws IOException {
        oa = new JobsSupport(data.getRoot());
    }

    @After
    public void stopServer() {
        oa.stop();
    }

    /** A newer version opens the update prompt with its version and notes; an older one runs the callback. */
    @Test
    public void updatePromptShowsTheNewVersion() {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With this model, start opens UpdatesAct and does not run the callback.
        VersionModel version = new VersionModel("20230101", "1024", 0, "1", oa.server.url() + "app.apk", "2.0", "修复问题", 0);
        boolean[] skipped = {false};

        UpdatesAct.Companion.start(main, version, () -> { skipped[0] = true; return Unit.INSTANCE; });

        Intent started = shadowOf(main).getNextStartedActivity();
        UpdatesAct prompt = Robolectric.buildActivity(UpdatesAct.class, started).setup().get();
        // The title joins the version name with a fixed suffix, so "2.0" becomes "2.0版本更新".
        assertEquals("2.0版本更新", ((TextView) prompt.findViewById(R.id.vTvTitle)).getText().toString());
        assertEquals("修复问题", ((TextView) prompt.findViewById(R.id.vTvPrompt)).getText().toString());
        assertFalse(skipped[0]);

        UpdatesAct.Companion.start(main, new VersionModel("-1", null, 0, null, null, "0.1", null, 0), () -> { skipped[0] = true; return Unit.INSTANCE; });
        assertTrue(skipped[0]);
        // getNextStartedActivity already took the first intent, so null here means the older
        // version started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Update: the package downloads with its progress shown, then the installer opens it. */
    @Test
    public void updateDownloadsAndOpensTheInstaller() throws IOException {
        Intent install = downloadUpdate(BaseApplication.app.getPackageName());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer's data is the saved file: the model's "1024" plus ".apk", under
        // Config.path.
        assertEquals(new File(com.briverel.base.Config.path + "1024.apk").getPath(), install.getData().getPath());
    }

    /** Update: a downloaded package that is not this app's is never handed to the installer. */
    @Test
    public void aForeignPackageIsNotInstalled() throws IOException {
        // The shadow package manager reports the saved file as another package, so no installer
        // intent follows and null comes back.
        assertNull(downloadUpdate("com.example.other"));
    }

    /** Taps 更新 on the prompt of version 1024; the download is a package named packageName. */
    private Intent downloadUpdate(String packageName) throws IOException {
        oa.write("app.apk", "APK 1024");
        String saved = com.briverel.base.Config.path + "1024.apk";
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The saved path is registered with the shadow package manager before the download, so the
        // package name read from the archive afterwards comes from this info.
        shadowOf(BaseApplication.app.getPackageManager()).setPackageArchiveInfo(saved, info);
        // The shadow reports that this app may request package installs.
        shadowOf(BaseApplication.app.getPackageManager()).setCanRequestPackageInstalls(true);
        VersionModel version = new VersionModel("1024", "8", 0, "1", oa.server.url() + "app.apk", "2.0", "修复问题", 1);
        Intent intent = new Intent(BaseApplication.app, UpdatesAct.class).putExtra("model", version);
        UpdatesAct prompt = Robolectric.buildActivity(UpdatesAct.class, intent).setup().get();

        prompt.findViewById(R.id.vTvUpdate).performClick();
        // Progress shows right after the tap, before the download has finished.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.vProgress).getVisibility());
        // The final progress text and the file contents are checked only once the prompt is
        // finishing.
        JobsSupport.await("the download", prompt::isFinishing);

        assertEquals("100%", ((TextView) prompt.findViewById(R.id.vTvProgress)).getText().toString());
        assertEquals("APK 1024", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
        // This is null when the package check refused the file, and the installer intent
        // otherwise.
        return shadowOf(prompt).getNextStartedActivity();
    }

    /** Signing a contract asks the purchase server for the signing page and opens it. */
    @Test
    public void contractSigningOpensTheSigningPage() throws IOException {
        // The reply's result is a bare JSON string: the address of the signing page.
        oa.write("buy/v1/boot/common/front/contract/firstSign.json", "\"https://sign.example/contract/9\"");
        FragmentHost chat = FragmentHost.with(null);

        WebViewReqAct.Companion.start(chat, 1, "9", "采购合同");
        // shadowOf(chat) reads back the intent that start launched from chat.
        Intent started = shadowOf(chat).getNextStartedActivity();
        WebViewReqAct page = Robolectric.buildActivity(WebViewReqAct.class, started).setup().get();
        X5WebView web = page.findViewById(R.id.vWebView);
        // The page's URL is set only after the reply arrives, so the test waits for it to be
        // non-null.
        JobsSupport.await("the page", () -> web.getUrl() != null);

        assertEquals("https://sign.example/contract/9", web.getUrl());
        assertEquals("9", oa.server.posted("buy/v1/boot/common/front/contract/firstSign").get(0)
                .getAsJsonObject().get("id").getAsString());
    }

    /** A notice from a message (msgType 3): its page opens for the user, and an attachment link in it opens the file preview. */
    @Test
    public void noticePageOpensItsAttachment() {
        // The user id 7 that the assertion below expects on the notice address comes from this
        // sign-in.
        JobsSupport.signIn();
        SuperEntity notice = new SuperEntity();
        notice.setMsgType(3);
        notice.setTitle("公告");
        notice.setUrl(oa.server.url() + "news.html?id=1");
        FragmentHost chat = FragmentHost.with(null);

        SuperMsgAdapter.Companion.onMsgTypeClick(chat, notice, null);
        WvDownLoadAct page = Robolectric.buildActivity(WvDownLoadAct.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        X5WebView web = page.findViewById(R.id.vWebView);
        JobsSupport.await("the page", () -> web.getUrl() != null);
        // The notice URL already carries a query, so the user id is joined with &: "...?id=1"
        // becomes "...?id=1&userId=7".
        assertEquals(oa.server.url() + "news.html?id=1&userId=7", web.getUrl());
        assertEquals("公告详情", page.mHeaderLayout.getTitle());

        // The page consumes a link that carries imgUrl and name, returning true, and starts a
        // preview in which imgUrl becomes the file's url and name becomes its name.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/open?imgUrl=https://files.example/a.pdf&name=a.pdf"));
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewFileAct.class.getName(), preview.getComponent().getClassName());
        FileModel file = preview.getParcelableExtra("params");
        assertEquals("a.pdf", file.getName());
        assertEquals("https://files.example/a.pdf", file.getUrl());
    }

    /** Refused: the server's message replaces the page. */
    @Test
    public void refusedSigningShowsTheServersMessage() throws IOException {
        // A .reply.json file gives the whole reply, so code 500 and its message reach the page.
        oa.write("buy/v1/boot/common/front/contract/firstSign.reply.json", "{\"code\": 500, \"msg\": \"合同已签署\"}");
        Intent intent = new Intent(BaseApplication.app, WebViewReqAct.class).putExtra("id", "9");
        WebViewReqAct page = Robolectric.buildActivity(WebViewReqAct.class, intent).setup().get();
        // vTvContent exists only once the refusal has replaced the page, so the wait is on its
        // presence.
        JobsSupport.await("the refusal", () -> page.findViewById(R.id.vTvContent) != null);

        assertEquals("合同已签署", ((TextView) page.findViewById(R.id.vTvContent)).getText().toString());
    }

    /** A file attached to a form is downloaded into the app's folder and previewed. */
    @Test
    public void filePreviewDownloadsTheFile() throws IOException {
        oa.write("files/report.pdf", "%PDF-1.4 report");
        FragmentHost form = FragmentHost.with(null);
        // The fourth argument, 15, equals the byte length of the content served for the file.
        FileModel file = new FileModel("5", "report.pdf", oa.server.url() + "files/report.pdf", 15, 0, null);

        PreviewFileAct.Companion.start(form, file, null);
        Intent started = shadowOf(form).getNextStartedActivity();
        PreviewFileAct preview = Robolectric.buildActivity(PreviewFileAct.class, started).setup().get();
        // The saved name joins the file id and the name with an underscore: id 5 and report.pdf
        // give 5_report.pdf.
        File saved = new File(com.briverel.base.Config.path + "5_report.pdf");
        // The saved bytes and the visible description block are awaited together, because the
        // download and the view update finish separately.
        JobsSupport.await("the file", () -> saved.length() > 0 && preview.findViewById(R.id.vLyDec).getVisibility() == View.VISIBLE);

        assertEquals("%PDF-1.4 report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.vTvName)).getText().toString());
    }

    /** The file's menu: the sheet's third row (用其他应用打开) hands the downloaded file to another app. */
    @Test
    public void previewMenuOpensTheFileInAnotherApp() throws IOException {
        oa.write("files/plan.docx", "plan");
        Intent intent = new Intent(BaseApplication.app, PreviewFileAct.class)
                .putExtra("params", new FileModel("6", "plan.docx", oa.server.url() + "files/plan.docx", 4, 0, null));
        PreviewFileAct preview = Robolectric.buildActivity(PreviewFileAct.class, intent).setup().get();
        View menu = preview.findViewById(com.briverel.base.R.id.base_header_iv_right);
        // The header's right button is awaited until it is visible, and only then tapped.
        JobsSupport.await("the menu", () -> menu.getVisibility() == View.VISIBLE);

        menu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.vRvContent);
        // The third row's title is checked before it is tapped, so a change in row order fails
        // here rather than at the intent check.
        assertEquals("用其他应用打开", ((TextView) rows.getChildAt(2).findViewById(R.id.vTvTitle)).getText().toString());
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(new File(com.briverel.base.Config.path + "6_plan.docx").getPath(), opened.getData().getPath());
        // Choosing a row also closes the sheet.
        assertFalse(sheet.isShowing());
    }

    /** The members picked so far are fetched by their ids and listed by name. */
    @Test
    public void previewOfSelectedMembersListsThem() throws IOException {
        oa.write("v1/boot/common/front/addressBook/queryByUserIds.json",
                "[{\"id\": \"3\", \"name\": \"张三\"}, {\"id\": \"4\", \"name\": \"李四\"}]");
        FragmentHost groupMembers = FragmentHost.with(null);

        // The ids go as one comma-separated string and are posted unchanged as targetIds; 20 is
        // the code the confirm test listens on.
        PreSelectedAct.Companion.start(groupMembers, "3,4", 20);
        Intent started = shadowOf(groupMembers).getNextStartedActivity();
        PreSelectedAct preview = Robolectric.buildActivity(PreSelectedAct.class, started).setup().get();
        List<String> names = new ArrayList<>();
        // The name list is rebuilt on every check, so the wait ends only when exactly two names
        // are in the view tree.
        JobsSupport.await("the members", () -> {
            names.clear();
            collectNames(preview.getWindow().getDecorView(), names);
            return names.size() == 2;
        });

        assertEquals(Arrays.asList("张三", "李四"), names);
        assertEquals("3,4", oa.server.posted("v1/boot/common/front/addressBook/queryByUserIds").get(0)
                .getAsJsonObject().get("targetIds").getAsString());
    }

    /** Confirm: a row removed with its delete button is left out of what 确定 hands back (RxBus 20). */
    @Test
    public void confirmHandsBackTheMembersLeft() throws IOException {
        oa.write("v1/boot/common/front/addressBook/queryByUserIds.json",
                "[{\"id\": \"3\", \"name\": \"张三\"}, {\"id\": \"4\", \"name\": \"李四\"}]");
        Intent intent = new Intent(BaseApplication.app, PreSelectedAct.class).putExtra("ids", "3,4").putExtra("type", 20);
        PreSelectedAct preview = Robolectric.buildActivity(PreSelectedAct.class, intent).setup().get();
        List<View> deletes = new ArrayList<>();
        JobsSupport.await("the rows", () -> {
            deletes.clear();
            collect(preview.getWindow().getDecorView(), R.id.vIvDel, deletes);
            return deletes.size() == 2;
        });
        List<Object> handedBack = new ArrayList<>();
        // Registered without an owner, the listener lasts until its Disposable is disposed after
        // the confirm.
        Disposable listening = RxBus.instance().registerRxBus(20, handedBack::add);

        // Deleting the first row, 张三, leaves 李四 as the only member handed back.
        deletes.get(0).performClick();
        preview.findViewById(com.briverel.base.R.id.base_header_tv_right).performClick();
        // The handed-back list comes through the main looper, so the looper is idled before
        // disposing and asserting.
        shadowOf(Looper.getMainLooper()).idle();
        listening.dispose();

        assertEquals(1, handedBack.size());
        List<?> members = (List<?>) handedBack.get(0);
        assertEquals(1, members.size());
        assertEquals("李四", ((ContactModel) members.get(0)).getName());
        assertTrue(preview.isFinishing());
    }

    /**
     * A depth-first walk that adds each view with the given id, parent before children, so list
     * rows come back in layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /**
     * Works like collect, but keeps the text of each TextView with the vTvName id.
     */
    private static void collectNames(View view, List<String> names) {
        if (view.getId() == R.id.vTvName && view instanceof TextView) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectNames(((ViewGroup) view).getChildAt(i), names);
        }
    }

}
