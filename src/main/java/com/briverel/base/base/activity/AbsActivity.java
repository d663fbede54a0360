/*
 * Gives each screen a view tree built in code around its own layout, plus behaviour shared by all
 * screens. Because the view model is set before initView, initView can use both the views and the
 * view model. Title bar taps arrive as codes and are sent to the four click hooks. Touches outside
 * a focused text field close the keyboard. onResume and onPause keep Config.isPause current for
 * the whole app, and loadedKeys gives loadOnce and loadExceptOnce their memory.
 */
package com.briverel.base.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.briverel.base.Config;
import com.briverel.base.R;
import com.briverel.base.base.widget.LoadingDialog;
import com.briverel.base.base.widget.UiLoadLayout;
import com.briverel.base.theme.layout.HeaderLayout;
import com.briverel.base.utils.BaseUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The base of every screen. {@link #onCreate} lays the page out from top to bottom: a spacer the
 * height of the status bar ({@link #isUseStatus()}), the title bar {@link #mHeaderLayout}
 * ({@link #isUseHeader()}), then the layout of {@link #getLayoutId()} (0: none; the screen sets its
 * own content). It then calls {@link #setViewModel()} and {@link #initView(Bundle)}.
 * <p>
 * Title bar taps go to {@link #onIvLeftClick()} (back), {@link #onTvLeftClick()},
 * {@link #onTvRightClick()} and {@link #onIvRightClick()}. {@link #setUiLoadLayout()} covers the
 * content until the data has loaded ({@link #mUiLayout}); {@link #show()} and {@link #dismiss()}
 * open and close a loading dialog.
 */
public abstract class AbsActivity extends RxActivity {
    /** The title bar; null when {@link #isUseHeader()} is false. */
    public HeaderLayout mHeaderLayout;
    /** The page cover of {@link #setUiLoadLayout()}; null until that is called. */
    public UiLoadLayout mUiLayout;
    /** The page's whole view: status spacer, title bar and content; null when getLayoutId() is 0. */
    public ViewGroup mRootView;
    /** Holds the layout of {@link #getLayoutId()} and, above it, {@link #mUiLayout}. */
    protected FrameLayout mContentLayout;
    /**
     * The status bar spacer. It is null when isUseStatus is false or getLayoutId is 0, and then
     * setBarColor colours the window's bar instead.
     */
    private View mStatusView;
    private LoadingDialog mLoadingDialog;
    /**
     * Belongs to this instance: a recreated screen starts with no keys, so loadOnce runs again.
     */
    private final Set<String> loadedKeys = new HashSet<>();

    /** The screen's layout; 0 for none. */
    public abstract int getLayoutId();

    /** Sets up the screen, after the layout and the view model. */
    public abstract void initView(Bundle savedInstanceState);

    /** Whether the page has the title bar. */
    public boolean isUseHeader() {
        return true;
    }

    /** Whether the page keeps the status bar's height free at its top. */
    public boolean isUseStatus() {
        return true;
    }

    /** Dark status bar icons (on a light page) when true. */
    public boolean islightStatusBar() {
        return true;
    }

    /** Whether a touch outside the focused text field hides the soft keyboard. */
    public boolean isHideSoft() {
        return true;
    }

    /** Called before {@link #initView}; BaseActivity creates and observes its view model here. */
    public void setViewModel() {
    }

    /** Loads the screen's data; also run by a tap on the failure text of {@link #mUiLayout}. */
    public void request() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs whether or not a layout is built, so screens with getLayoutId 0 also draw under the
        // transparent status bar.
        setStatusBar();
        if (getLayoutId() != 0) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            if (isUseStatus()) {
                mStatusView = new View(this);
                mStatusView.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg));
                // The height comes from getStatusBarHeight; if the system dimension is missing it
                // is 0 and the spacer takes no room.
                root.addView(mStatusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this)));
            }
            if (isUseHeader()) {
                mHeaderLayout = new HeaderLayout(this);
                mHeaderLayout.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg));
                mHeaderLayout.setOnHeaderClickListener(this::onHeaderClick);
                root.addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.base_header_height)));
            }
            mContentLayout = new FrameLayout(this);
            // attachToRoot true makes the layout's views children of mContentLayout, so its root
            // layout params are read as FrameLayout params.
            LayoutInflater.from(this).inflate(getLayoutId(), mContentLayout, true);
            // Height 0 with weight 1: the content takes all the height left below the spacer and
            // the title bar.
            root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            mRootView = root;
        }
        setViewModel();
        initView(savedInstanceState);
    }

    /** Draws the page under a transparent status bar. */
    private void setStatusBar() {
        Window window = getWindow();
        // A translucent status flag would override the colour set below, and that colour only
        // takes effect while the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, which is why onCreate
        // adds a spacer of its height.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (islightStatusBar()) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Colours the status bar area: the spacer when {@link #isUseStatus()}, else the window's bar. */
    public void setBarColor(int colorRes) {
        if (mStatusView != null) mStatusView.setBackgroundColor(BaseUtils.getColor(colorRes));
        else getWindow().setStatusBarColor(BaseUtils.getColor(colorRes));
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, hence the id > 0 check.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private void onHeaderClick(int code) {
        // Codes other than these four are ignored.
        switch (code) {
            case HeaderLayout.CLICK_IV_LEFT:
                onIvLeftClick();
                break;
            case HeaderLayout.CLICK_TV_LEFT:
                onTvLeftClick();
                break;
            case HeaderLayout.CLICK_TV_RIGHT:
                onTvRightClick();
                break;
            case HeaderLayout.CLICK_IV_RIGHT:
                onIvRightClick();
                break;
        }
    }

    /** The back icon: closes the screen (screens that want their onBackPressed override this). */
    public void onIvLeftClick() {
        finish();
    }

    public void onTvLeftClick() {
    }

    public void onTvRightClick() {
    }

    public void onIvRightClick() {
    }

    /**
     * Covers the content with a progress until {@code mUiLayout.loadok()} (BaseActivity calls it
     * when its view model reports the data loaded); a failure shows a text whose tap runs
     * {@link #request()} again.
     */
    public void setUiLoadLayout() {
        // Without a content layout (getLayoutId 0) there is nothing to cover, and mUiLayout stays
        // null, so BaseActivity's load events do nothing.
        if (mContentLayout == null) return;
        if (mUiLayout == null) {
            mUiLayout = new UiLoadLayout(this);
            mUiLayout.setOnRetry(this::request);
            // Added after the inflated layout, so the FrameLayout draws it on top.
            mContentLayout.addView(mUiLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Calling this again on an existing cover just returns it to the loading state.
        mUiLayout.loading();
    }

    /** Covers the content with a layout of the screen's own, such as layout_delete, showing {@code msg}. */
    public void setUiLoadSelfLayout(int layoutId, String msg) {
        setUiLoadLayout();
        // mUiLayout is still null here when the screen has no content layout.
        if (mUiLayout != null) mUiLayout.showSelf(layoutId, msg);
    }

    /** Opens the loading dialog. */
    public void show() {
        show(getString(R.string.base_loading), 0);
    }

    /** Opens the loading dialog with a message; it closes itself after {@code timeoutSec} seconds (0: never). */
    public void show(String msg, int timeoutSec) {
        // A dialog can't be shown on the window of a finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) return;
        // One dialog is created per screen and reused for every later show.
        if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show(msg, timeoutSec);
    }

    public void dismiss() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    /** Runs {@code run} the first time this screen reaches it with {@code key}, and never again. */
    public void loadOnce(String key, Runnable run) {
        // Set.add returns false for a key that is already present, so calling loadOnce("list", r)
        // twice runs r only the first time.
        if (loadedKeys.add(key)) run.run();
    }

    /** Skips the first time this screen reaches it with {@code key} (its first onResume), runs {@code run} every later time. */
    public void loadExceptOnce(String key, Runnable run) {
        // Shares loadedKeys with loadOnce, so a key already used by loadOnce makes this run from
        // its first call.
        if (!loadedKeys.add(key)) run.run();
    }

    /** The view of this id inside {@code parent}. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewId(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /** LViewModelProviders(X::class.java): the screen's view model of that class. */
    public <T extends ViewModel> T LViewModelProviders(Class<T> cls) {
        // Scoped to this activity, so the same instance comes back after a configuration change.
        return new ViewModelProvider(this).get(cls);
    }

    /** Observes the live data for as long as this screen lives. */
    public <T> void observe(LiveData<T> liveData, Observer<T> observer) {
        liveData.observe(this, observer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. The event is always passed on below, so
        // the touch still reaches its view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isHideSoft()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // getGlobalVisibleRect gives screen coordinates, which match getRawX and getRawY.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When one screen opens another, the old screen's onPause runs before the new screen's
        // onResume, so the flag ends up false.
        Config.isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog while the window still exists.
        dismiss();
        super.onDestroy();
    }
}
