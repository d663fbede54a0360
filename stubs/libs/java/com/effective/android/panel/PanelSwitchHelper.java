// A stand-in for PanelSwitchHelper (com.effective.android.panel), written for this project:
// switches the bottom of a chat screen between nothing, the soft keyboard and one of its
// PanelViews. Tapping a panel's trigger opens that panel (hiding the keyboard) or, when it is open,
// goes back to the keyboard; tapping the input field (or focusing it while a panel is open) brings
// the keyboard, and a keyboard that comes up any other way closes the panel. The panels are the
// PanelViews under the root, the input field is the first EditText outside them. When the keyboard
// or a panel comes up where nothing was open, the content scroll measurer's view is scrolled by its
// distance.
package com.effective.android.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurerBuilder;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListenerBuilder;
import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PanelSwitchHelper {
    private static final String TAG = "PanelSwitchHelper";
    private static final int NONE = 0;
    private static final int KEYBOARD = 1;
    private static final int PANEL = 2;

    private final Builder builder;
    private final List<PanelView> panels = new ArrayList<>();
    private final Map<PanelView, int[]> reportedSizes = new HashMap<>();
    private EditText editText;
    private int state = NONE;
    /** The open panel while state is PANEL. */
    private PanelView openPanel;
    private boolean keyboardVisible;

    private PanelSwitchHelper(Builder builder) {
        this.builder = builder;
        builder.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        collect(builder.root);
        for (final PanelView panel : panels) {
            panel.setVisibility(View.GONE);
            panel.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Compared with the size last reported, since a hidden panel keeps its old bounds.
                int width = right - left;
                int height = bottom - top;
                int[] old = reportedSizes.get(panel);
                int oldWidth = old != null ? old[0] : 0;
                int oldHeight = old != null ? old[1] : 0;
                if (v.getVisibility() != View.VISIBLE || (width == oldWidth && height == oldHeight)) return;
                reportedSizes.put(panel, new int[]{width, height});
                boolean portrait = v.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                for (OnPanelChangeListenerBuilder listener : builder.panelChangeListeners) {
                    listener.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, width, height);
                }
            });
            View trigger = builder.root.findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> {
                    clickBefore(v);
                    if (openPanel == panel) toKeyboardState();
                    else openPanel(panel);
                });
            }
        }
        if (editText != null) {
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                for (OnEditFocusChangeListenerBuilder listener : builder.editFocusChangeListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
                if (hasFocus && state == PANEL) toKeyboardState();
            });
            editText.setOnClickListener(v -> {
                clickBefore(v);
                if (state != KEYBOARD) toKeyboardState();
            });
        }
        builder.root.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    private void collect(View view) {
        if (view instanceof PanelView) {
            panels.add((PanelView) view);
            return;
        }
        if (view instanceof EditText && editText == null) editText = (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i));
        }
    }

    private void log(String message) {
        if (builder.logTrack) Log.d(TAG, message);
    }

    private void clickBefore(View view) {
        for (OnViewClickListenerBuilder listener : builder.viewClickListeners) listener.onClickBefore(view);
    }

    /** Compares the visible window with the root's screen to tell whether the keyboard is up. */
    private void checkKeyboard() {
        View root = builder.root;
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight() - visible.bottom;
        float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, root.getResources().getDisplayMetrics());
        boolean visibleNow = height > threshold;
        if (visibleNow == keyboardVisible) return;
        keyboardVisible = visibleNow;
        log("keyboard " + (visibleNow ? "shown, height " + height : "hidden"));
        for (OnKeyboardStateListenerBuilder listener : builder.keyboardStateListeners) {
            listener.onKeyboardChange(visibleNow, visibleNow ? height : 0);
        }
        if (visibleNow) {
            // Panels take the keyboard's height.
            for (PanelView panel : panels) {
                if (panel.getParent() instanceof PanelContainer) ((PanelContainer) panel.getParent()).setPanelHeight(height);
            }
            // However the keyboard came up, no panel stays open under it.
            boolean opening = state == NONE;
            showPanel(null);
            setState(KEYBOARD, null);
            if (opening) scrollContent(height);
        } else if (state == KEYBOARD) {
            // The keyboard was closed by the system (back), which leaves nothing open.
            setState(NONE, null);
        }
    }

    private void scrollContent(int height) {
        for (ContentScrollMeasurerBuilder measurer : builder.contentScrollMeasurers) {
            View view = builder.root.findViewById(measurer.getScrollViewId());
            int distance = measurer.getScrollDistance(height);
            if (view != null && distance > 0) view.scrollBy(0, distance);
        }
    }

    private void setState(int newState, PanelView panel) {
        if (state == newState && openPanel == panel) return;
        state = newState;
        openPanel = panel;
        log("state " + newState + (panel != null ? ", panel " + panel : ""));
        for (OnPanelChangeListenerBuilder listener : builder.panelChangeListeners) {
            if (newState == NONE) listener.onNone();
            else if (newState == KEYBOARD) listener.onKeyboard();
            else listener.onPanel(panel);
        }
    }

    private void showPanel(PanelView shown) {
        for (PanelView panel : panels) panel.setVisibility(panel == shown ? View.VISIBLE : View.GONE);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) builder.root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = inputMethodManager();
        if (imm != null) imm.hideSoftInputFromWindow(builder.root.getWindowToken(), 0);
    }

    private void openPanel(final PanelView panel) {
        boolean opening = state == NONE;
        hideKeyboard();
        showPanel(panel);
        setState(PANEL, panel);
        if (opening) {
            // The content shrinks by the panel's height once laid out.
            builder.root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    builder.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (openPanel == panel) scrollContent(panel.getHeight());
                }
            });
        }
    }

    /** Closes any panel and brings up the keyboard on the input field. */
    public void toKeyboardState() {
        showPanel(null);
        setState(KEYBOARD, null);
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = inputMethodManager();
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard and any panel. */
    public void resetState() {
        hideKeyboard();
        showPanel(null);
        if (editText != null) editText.clearFocus();
        setState(NONE, null);
    }

    /** True while nothing (neither keyboard nor panel) is open. */
    public boolean isResetState() {
        return state == NONE;
    }

    /** For the activity's back: closes what is open and returns true, or returns false when nothing is. */
    public boolean hookSystemBackByPanelSwitcher() {
        if (state == NONE) return false;
        resetState();
        return true;
    }

    public static class Builder {
        private final Window window;
        private final View root;
        private boolean logTrack;
        private final List<OnKeyboardStateListenerBuilder> keyboardStateListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListenerBuilder> editFocusChangeListeners = new ArrayList<>();
        private final List<OnViewClickListenerBuilder> viewClickListeners = new ArrayList<>();
        private final List<OnPanelChangeListenerBuilder> panelChangeListeners = new ArrayList<>();
        private final List<ContentScrollMeasurerBuilder> contentScrollMeasurers = new ArrayList<>();

        /** window: the activity's window; root: the view holding the input field and the PanelViews. */
        public Builder(Window window, View root) {
            this.window = window;
            this.root = root;
        }

        public Builder addKeyboardStateListener(Function1<OnKeyboardStateListenerBuilder, Unit> function) {
            OnKeyboardStateListenerBuilder listener = new OnKeyboardStateListenerBuilder();
            function.invoke(listener);
            keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(Function1<OnEditFocusChangeListenerBuilder, Unit> function) {
            OnEditFocusChangeListenerBuilder listener = new OnEditFocusChangeListenerBuilder();
            function.invoke(listener);
            editFocusChangeListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(Function1<OnViewClickListenerBuilder, Unit> function) {
            OnViewClickListenerBuilder listener = new OnViewClickListenerBuilder();
            function.invoke(listener);
            viewClickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(Function1<OnPanelChangeListenerBuilder, Unit> function) {
            OnPanelChangeListenerBuilder listener = new OnPanelChangeListenerBuilder();
            function.invoke(listener);
            panelChangeListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(Function1<ContentScrollMeasurerBuilder, Unit> function) {
            ContentScrollMeasurerBuilder measurer = new ContentScrollMeasurerBuilder();
            function.invoke(measurer);
            contentScrollMeasurers.add(measurer);
            return this;
        }

        /** Logs keyboard and state changes. */
        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
