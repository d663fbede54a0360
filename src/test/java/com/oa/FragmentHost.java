/*
 * Hosts a single fragment in an otherwise empty activity of the app's base type. with stores the
 * fragment in a static field and starts the host through JobsSupport, so JobsSupport.stop closes
 * it; initView then adds the stored fragment.
 */
package com.oa;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.briverel.base.base.activity.AbsActivity;

import org.robolectric.RuntimeEnvironment;

/** A bare screen of the app's kind that shows one fragment (a tab of the main screen, in tests). */
public class FragmentHost extends AbsActivity {
    /**
     * The fragment is handed over statically because a fragment instance cannot travel in the
     * Intent. It is cleared after use, so a later host starts empty.
     */
    private static Fragment next;

    public static FragmentHost with(Fragment fragment) {
        next = fragment;
        return JobsSupport.start(FragmentHost.class, new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isUseHeader() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (next != null) {
            // commitNow makes the fragment's view exist before with returns, since
            // JobsSupport.start finishes setup before returning.
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, next).commitNow();
            next = null;
        }
    }
}
