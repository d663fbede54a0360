/*
 * Robolectric tests of RxBus registrations tied to an owner. A listener registered with an owner
 * and an integer code gets only the values posted under that code. Those values arrive through the
 * main looper, and delivery stops once the owner ends. One test ties the listener to an activity,
 * which ends at destroy; the other ties it to a fragment registered from onResume, which ends when
 * the fragment is removed.
 */
package com.briverel.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.briverel.base.base.activity.AbsActivity;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.base.fragment.AbsFragment;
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

    /**
     * A minimal AbsActivity that returns 0 as its layout id and has an empty initView, so setup
     * runs only the base lifecycle.
     */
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
        // The cast fixes the listener's value type so that the method reference got::add fits the
        // generic interface.
        RxBus.instance().registerRxBus(controller.get(), 7, (RxBus.OnRxBusListener<String>) got::add);
        controller.pause().resume(); // registered while resumed: a pause does not end it

        RxBus.instance().post(7, "first");
        // This value is posted under another code, so it must never reach got.
        RxBus.instance().post(8, "other code");
        assertEquals(0, got.size()); // delivered on the main thread, not inside post
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), got);

        // The full pause, stop, destroy sequence is needed to reach destroy. The post after it is
        // drained by idle and still leaves only the first value.
        controller.pause().stop().destroy();
        RxBus.instance().post(7, "after destroy");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), got);
    }

    /** A tab that registers when first shown, as a lazy tab does (ScheduleDealFra's reload, code 28). */
    public static class Tab extends AbsFragment {
        /**
         * Static so the test can read what the fragment received; it is not cleared between uses.
         */
        static final List<Object> got = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registration goes through loadOnce under the key "bus". The later pause and resume,
            // followed by exactly one delivered value, show that it registers once.
            loadOnce("bus", () -> RxBus.instance().registerRxBus(this, 28, (RxBus.OnRxBusListener<Object>) got::add));
        }
    }

    @Test
    public void aFragmentsRegistrationLastsUntilItsViewIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Tab tab = new Tab();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        controller.pause().resume(); // another screen opened over it and closed

        RxBus.instance().post(28, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), Tab.got);

        // Removing the fragment ends its registration, so the next value is dropped even though
        // the activity is still alive.
        controller.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        RxBus.instance().post(28, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), Tab.got);
        controller.pause().stop().destroy();
    }
}
