/*
 * Signs user 1 into a local IM server and opens GroupNameAlterAct for group 1001, preset with its
 * current name. It then submits a new name and checks three results: the toast, the name stored in
 * IMGroupManager, and the single value posted on RxBus code 9. The server is kept in a field so
 * that stop can shut it down even when the test fails.
 */
package com.oa.message;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;
import com.oa.JobsSupport;
import com.oa.message.activity.GroupNameAlterAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import imserver.ImServer;
import zcim.lib.imservice.manager.IMGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group settings: the group's name is changed on the IM server and every screen hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupRenameTest {
    private ImServer server;

    @After
    public void stop() {
        // server stays null when startWithJson throws, and the check keeps teardown from covering
        // that failure with a NullPointerException.
        if (server != null) server.stop();
    }

    @Test
    public void renamesTheGroup() throws Exception {
        server = ImServer.startWithJson(MessageTestSupport.PEOPLE);
        MessageTestSupport.signIn(server, "13800000001", "1111");
        List<Integer> changed = new ArrayList<>();
        // This records every integer posted on RxBus code 9; the test expects exactly one post,
        // with the value 0.
        RxBus.instance().registerRxBus(9, (Integer type) -> changed.add(type));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNameAlterAct.class)
                .putExtra("content", "Team").putExtra("sessionKey", "2_1001");
        // setup takes the screen through create, start and resume, so the EditText already holds
        // the "content" extra.
        GroupNameAlterAct act = Robolectric.buildActivity(GroupNameAlterAct.class, intent).setup().get();
        EditText name = act.findViewById(R.id.mEtContent);
        assertEquals("Team", name.getText().toString());

        name.setText("Lunch club");
        act.onTvRightClick();
        // isFinishing becomes true once the screen closes itself after the rename; await polls it
        // until then.
        JobsSupport.await("the rename", act::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Lunch club", IMGroupManager.instance().findGroup(1001).getMainName());
        assertEquals(List.of(0), changed);
    }
}
