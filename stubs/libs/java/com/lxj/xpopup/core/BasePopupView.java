// A stand-in for XPopup's BasePopupView (com.lxj.xpopup), written for this project. The popup is a
// full-size layer added over the activity's window, on its decor view as XPopup does, so a content
// view the activity sets afterwards keeps it (or over the root view its builder names): a dimmed
// shadow, and a container holding the layout the subclass names in getImplLayoutId. show()
// builds the content once (initPopupContent, then onCreate), lays it out, and animates it in;
// dismiss() animates it out and removes the layer. Back and touches outside the content dismiss
// it as the builder's options say.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    protected static final long ANIMATION_DURATION = 300;

    /** Set by XPopup.Builder.asCustom; a popup shown without a builder uses the defaults. */
    public PopupInfo popupInfo = new PopupInfo();
    /** Dims what lies behind the content. */
    protected final View shadowBgView;
    private boolean created;
    private boolean showing;
    private boolean dismissing;
    private int oldSystemUi;

    public BasePopupView(Context context) {
        super(context);
        shadowBgView = new View(context);
        shadowBgView.setBackgroundColor(0x7F000000);
        shadowBgView.setAlpha(0f);
        addView(shadowBgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusableInTouchMode(true);
    }

    /** The layout this popup shows. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The container that holds the inflated layout; it is placed and animated. */
    protected abstract ViewGroup getPopupContentView();

    /** Width of the content: 0 follows the layout, -1 fills the parent, more is in pixels. */
    protected int getPopupWidth() {
        return 0;
    }

    /** The animation used when the builder sets none. */
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }

    /** The inflated layout, or null before it is built. */
    public View getPopupImplView() {
        ViewGroup container = getPopupContentView();
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    /** Inflates getImplLayoutId into the container. */
    protected void addInnerContent() {
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            ViewGroup container = getPopupContentView();
            container.addView(LayoutInflater.from(getContext()).inflate(layoutId, container, false));
        }
    }

    /** Builds the content; runs once before onCreate, and again after a destroying dismiss. */
    protected void initPopupContent() {
        if (getPopupContentView().getChildCount() == 0) addInnerContent();
    }

    /** The content exists: look up its views here. */
    protected void onCreate() {
    }

    /** Dismissing starts. */
    protected void beforeDismiss() {
    }

    /** The popup has left the screen. */
    protected void onDismiss() {
    }

    /** Places the content once the popup has been laid out (attached popups follow their view). */
    protected void onLayoutContent() {
    }

    public boolean isShow() {
        return showing && !dismissing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        ViewGroup parent = popupInfo.rootView != null ? popupInfo.rootView : contentFrame();
        if (parent == null) return this;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        showing = true;
        dismissing = false;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (callback != null) callback.onCreated(this);
        }
        if (callback != null) callback.beforeShow(this);
        // Hidden until laid out, so it never shows at a wrong place for a frame.
        getPopupContentView().setVisibility(INVISIBLE);
        shadowBgView.setAlpha(0f);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (showing && !dismissing) afterLayout();
            }
        });
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void afterLayout() {
        onLayoutContent();
        View content = getPopupContentView();
        content.setVisibility(VISIBLE);
        if (popupInfo.hasShadowBg) shadowBgView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
        animateContent(true, null);
        if (popupInfo.isLightStatusBar) {
            View decor = getRootView();
            oldSystemUi = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(oldSystemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        EditText editText = popupInfo.autoOpenSoftInput ? findEditText(content) : null;
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            requestFocus();
        }
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
    }

    public void dismiss() {
        if (!showing || dismissing) return;
        dismissing = true;
        beforeDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        if (popupInfo.isLightStatusBar) getRootView().setSystemUiVisibility(oldSystemUi);
        shadowBgView.animate().alpha(0f).setDuration(ANIMATION_DURATION).start();
        if (getPopupContentView().getVisibility() == VISIBLE) {
            animateContent(false, new Runnable() {
                @Override
                public void run() {
                    afterDismiss();
                }
            });
        } else {
            afterDismiss();
        }
    }

    private void afterDismiss() {
        if (!dismissing) return;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        showing = false;
        dismissing = false;
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        if (popupInfo.isDestroyOnDismiss) {
            getPopupContentView().removeAllViews();
            created = false;
        }
    }

    /** Moves the content in (or out, then runs end) with the builder's or the kind's animation. */
    protected void animateContent(boolean in, final Runnable end) {
        View content = getPopupContentView();
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        content.animate().cancel();
        if (animation == PopupAnimation.TranslateFromBottom) {
            float hidden = getHeight() - content.getTop();
            if (in) content.setTranslationY(hidden);
            content.animate().translationY(in ? 0f : hidden);
        } else {
            // Every animation but TranslateFromBottom gets this scale-from-0.85 fade, NoAnimation
            // included, where XPopup gives each kind its own movement and shows NoAnimation at
            // once.
            if (in) {
                content.setScaleX(0.85f);
                content.setScaleY(0.85f);
                content.setAlpha(0f);
            }
            content.animate().scaleX(in ? 1f : 0.85f).scaleY(in ? 1f : 0.85f).alpha(in ? 1f : 0f);
        }
        runAnimation(content, end);
    }

    /** Starts the content's prepared animation and runs end when it finishes. */
    protected void runAnimation(View content, final Runnable end) {
        content.animate().setDuration(ANIMATION_DURATION).withEndAction(end).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isInContent(event)) {
            // Dismisses as soon as a touch goes down outside the content, where XPopup waits for
            // the finger to lift after a short tap.
            if (event.getAction() == MotionEvent.ACTION_DOWN && popupInfo.isDismissOnTouchOutside) dismiss();
            if (popupInfo.isClickThrough) return false;
        }
        return true;
    }

    private boolean isInContent(MotionEvent event) {
        View impl = getPopupImplView();
        if (impl == null || impl.getVisibility() != VISIBLE) return false;
        Rect rect = new Rect();
        impl.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(impl, rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                XPopupCallback callback = popupInfo.xPopupCallback;
                handled = callback != null && callback.onBackPressed(this);
                if (!handled && popupInfo.isDismissOnBackPressed) {
                    dismiss();
                    handled = true;
                }
            } else {
                handled = popupInfo.isDismissOnBackPressed;
            }
            // Outside view mode the popup stands for a dialog, which keeps back from the activity.
            return handled || !popupInfo.isViewMode;
        }
        return super.dispatchKeyEvent(event);
    }

    private ViewGroup contentFrame() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return null;
        return (ViewGroup) ((Activity) context).getWindow().getDecorView();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
