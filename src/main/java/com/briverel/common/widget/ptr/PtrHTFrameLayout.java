/*
 * Sets up a pull-to-refresh container with the library's classic header on every constructor path.
 * It also remembers the handler it is given, so callers can read it back with getPtrHandler.
 */
package com.briverel.common.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh frame with the classic arrow-and-text header. Its one child is the content;
 * {@link #setViewPager(boolean)} true leaves horizontal drags to pagers inside it.
 */
public class PtrHTFrameLayout extends PtrFrameLayout {

    public PtrHTFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The header is both the view shown while pulling and a UI handler, so it is registered as
     * both to follow the pull; it stays visible while refreshing.
     */
    private void initViews() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        setKeepHeaderWhenRefresh(true);
    }

    private PtrHandler ptrHandler;

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // Stored here as well as passed to the base class, so getPtrHandler can return it.
        this.ptrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    public PtrHandler getPtrHandler() {
        return ptrHandler;
    }

    /**
     * true when the content holds a horizontal pager: a drag that starts sideways is not taken as
     * a pull.
     */
    public void setViewPager(boolean hasViewPager) {
        disableWhenHorizontalMove(hasViewPager);
    }
}
