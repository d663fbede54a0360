/*
 * Opens OrignSelectedAct with type 8 against OA backend replies set through JobsSupport.front. The
 * test walks from the top company into a department, picks one member, and checks the list posted
 * on RxBus code 13. start builds JobsSupport on a temp folder and signs in. stop destroys the
 * screen, disposes the subscription and then stops JobsSupport, in that order.
 */
package com.oa.message;

import android.content.Intent;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.briverel.common.ui.model.ContactModel;
import com.oa.JobsSupport;
import com.oa.message.activity.OrignSelectedAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;

/** The shared member picker, on the OA server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PickerJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JobsSupport oa;
    /**
     * The field is kept so stop can take the picker through pause, stop and destroy. It stays null
     * if the test fails before building it.
     */
    private ActivityController<OrignSelectedAct> screen;
    private Disposable listening;

    @Before
    public void start() throws Exception {
        oa = new JobsSupport(tmp.newFolder("oa"));
        JobsSupport.signIn();
    }

    @After
    public void stop() {
        // The screen is taken down before oa.stop so it is no longer alive when JobsSupport stops.
        if (screen != null) screen.pause().stop().destroy();
        if (listening != null) listening.dispose();
        oa.stop();
    }

    /** The cc picker (type 8) walks from the company into a department and hands back the picked member. */
    @Test
    public void pickerReturnsTheChosenMember() throws Exception {
        // The tree's top level carries pid 0: the picker lists only such entries, with their children.
        oa.front("org/queryRootTree", "[{\"id\":\"1\",\"name\":\"总公司\",\"pid\":0,"
                + "\"children\":[{\"id\":\"2\",\"name\":\"研发部\",\"pid\":1}]}]");
        // The member reply holds a single record whose orgId "2" matches the department id in the
        // tree reply.
        oa.front("addressBook/queryMember", "{\"records\":[{\"id\":\"2\",\"name\":\"Bob\",\"orgId\":\"2\"}]}");
        List<List<ContactModel>> picked = new ArrayList<>();
        // Each list posted on RxBus code 13 is collected; the test expects exactly one.
        listening = RxBus.instance().registerRxBus(13, (List<ContactModel> list) -> picked.add(list));

        screen = Robolectric.buildActivity(OrignSelectedAct.class,
                new Intent(BaseApplication.app, OrignSelectedAct.class).putExtra("type", 8)).setup();
        OrignSelectedAct picker = screen.get();
        JobsSupport.shows(picker, "总公司");
        JobsSupport.click(picker, "研发部");
        JobsSupport.shows(picker, "Bob");
        JobsSupport.click(picker, "Bob");
        // The OK button posts the picked members, and await polls until the subscriber has added
        // them.
        picker.findViewById(R.id.vTvOk).performClick();
        JobsSupport.await("the pick", () -> !picked.isEmpty());

        // Exactly one post, holding one member whose id is "2".
        assertEquals(1, picked.size());
        assertEquals("2", picked.get(0).get(0).getId());
        assertEquals(1, picked.get(0).size());
    }
}
