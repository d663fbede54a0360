package com.briverel.oas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.briverel.base.base.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RoutesScratchTest {
    @Test
    public void route() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRoutes.INSTANCE.init(BaseApplication.app);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/schedule/main").withInt("type", 3).navigation(act);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("com.oa.schedule.ScheduleAct", next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
    }
}
