/*
 * Configures and starts Android activity scene transitions for one Activity through a chained
 * builder. with() captures the activity and its window, and the setters install exit, enter,
 * reenter and return transitions on that window. launch() then starts an Intent with
 * scene-transition options so those window transitions play. Transition objects get a fixed 500 ms
 * duration, while transitions inflated from resources keep their own timing.
 */
package com.briverel.base.transition;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Pair;
import android.view.View;
import android.view.Window;

public class TransitionLauncher {
    private final Activity activity;
    private Window window;
    private View fromView;

    private TransitionLauncher(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static TransitionLauncher with(Activity activity) {
        return new TransitionLauncher(activity);
    }

    public TransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public TransitionLauncher into() {
        // Window features can only be requested before the content view is set, so this must run
        // early in onCreate, ahead of setContentView.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        return this;
    }

    public TransitionLauncher setExitTransition(Transition transition) {
        // A null transition is ignored, and the window keeps whatever transition it already had.
        if (transition == null) return this;
        // The duration is in milliseconds and replaces any duration the caller set.
        transition.setDuration(500);
        window.setExitTransition(transition);
        return this;
    }

    public TransitionLauncher setEnterTransition(Transition transition) {
        if (transition == null) return this;
        transition.setDuration(500);
        window.setEnterTransition(transition);
        return this;
    }

    public TransitionLauncher setReenterTransition(Transition transition) {
        if (transition == null) return this;
        transition.setDuration(500);
        window.setReenterTransition(transition);
        return this;
    }

    public TransitionLauncher setReturnTransition(Transition transition) {
        if (transition == null) return this;
        transition.setDuration(500);
        window.setReturnTransition(transition);
        return this;
    }

    public TransitionLauncher setExitTransition(int transitionId) {
        // Unlike the object overloads, there is no null check and no duration override, so the
        // inflated transition keeps its resource timing.
        Transition transition = TransitionInflater.from(activity).inflateTransition(transitionId);
        window.setExitTransition(transition);
        return this;
    }

    public TransitionLauncher setEnterTransition(int transitionId) {
        Transition transition = TransitionInflater.from(activity).inflateTransition(transitionId);
        window.setEnterTransition(transition);
        return this;
    }

    public TransitionLauncher setReenterTransition(int transitionId) {
        Transition transition = TransitionInflater.from(activity).inflateTransition(transitionId);
        window.setReenterTransition(transition);
        return this;
    }

    public TransitionLauncher setReturnTransition(int transitionId) {
        Transition transition = TransitionInflater.from(activity).inflateTransition(transitionId);
        window.setReturnTransition(transition);
        return this;
    }


    public void launch(Intent intent) {
        // With no shared elements, the options only request a scene transition, so the window
        // transitions set above play when the activity starts.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
        activity.startActivity(intent, options.toBundle());
    }

    public void launch(Intent intent, Pair<View, String>... sharedElements) {
        // Each pair links a view in this activity to a transition name that the started activity
        // must give its matching view.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements);
        activity.startActivity(intent, options.toBundle());
    }

}
