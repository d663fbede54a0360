package com.briverel.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.briverel.base.base.activity.AbsActivity;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A screen gets what is posted under its code, on the main thread, until it is destroyed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RxBusTest {

    public static class Screen extends AbsActivity {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }
    }

    @Test
    public void deliversByCodeUntilTheOwnerIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        List<String> got = new ArrayList<>();
        RxBus.instance().registerRxBus(controller.get(), 7, (RxBus.OnRxBusListener<String>) got::add);

        RxBus.instance().post(7, "first");
        RxBus.instance().post(8, "other code");
        assertEquals(0, got.size()); // delivered on the main thread, not inside post
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), got);

        controller.pause().stop().destroy();
        RxBus.instance().post(7, "after destroy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), got);
    }
}
