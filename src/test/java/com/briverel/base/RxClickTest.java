/*
 * Checks RxClick's tap throttling against a virtual clock. The computation scheduler is replaced
 * with a TestScheduler, so time moves only when the test advances it, and the edge of the window
 * can be hit exactly.
 */
package com.briverel.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.briverel.base.rxbinding.RxClick;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;

/** Taps closer than RxClick's window to the last one that went through are dropped. */
@RunWith(RobolectricTestRunner.class)
public class RxClickTest {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void reset() {
        // Restores the default schedulers so that the replaced clock does not leak into other
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void dropsTapsWithinTheWindow() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        View button = new View(RuntimeEnvironment.getApplication());
        int[] taps = {0};
        RxClick.click(button, v -> {
            taps[0]++;
            return Unit.INSTANCE;
        });

        button.performClick();
        button.performClick();
        assertEquals(1, taps[0]);

        // One millisecond short of CLICK_WINDOW_MS a tap is still dropped; advancing that last
        // millisecond lets the next tap through.
        clock.advanceTimeBy(RxClick.CLICK_WINDOW_MS - 1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(1, taps[0]);

        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        button.performClick();
        assertEquals(2, taps[0]);
    }
}
