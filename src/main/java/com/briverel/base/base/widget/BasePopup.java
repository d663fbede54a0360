/*
 * Wraps a library popup window so that subclasses only supply a layout id, and picks entry and
 * exit animations from the popup's gravity when it is shown. The constructor sets the content view
 * from getLayout, so that method runs before any subclass field initializers. toShow builds a
 * scale animation by default, or a slide when gravity names an edge. It then applies the public
 * gravity modes and opens the popup either at an anchor view or unanchored. An optional listener
 * receives the popup and anchor rectangles after each layout pass.
 */
package com.briverel.base.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public abstract class BasePopup extends BasePopupWindow {
    /**
     * Both modes are applied only inside toShow, so a change takes effect on the next toShow call.
     */
    public BasePopupWindow.GravityMode horizontalGravityMode = BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR;
    public BasePopupWindow.GravityMode verticalGravityMode = BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR;

    public BasePopup(Context context) {
        super(context);
        setContentView(getLayout());
    }

    public abstract int getLayout();

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // No dismiss animation is built here, because toShow sets one explicitly each time it
        // runs.
        return null;
    }

    /**
     * popup布局完成时的回调
     */
    public interface OnPopupLayoutListener {
        void onPopupLayout(Rect popupRect, Rect anchorRect);
    }

    OnPopupLayoutListener layoutListener;

    public BasePopup setLayoutListener(OnPopupLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
        return this;
    }

    @Override
    public void onPopupLayout(Rect popupRect, Rect anchorRect) {
        super.onPopupLayout(popupRect, anchorRect);
        if (layoutListener != null)
            layoutListener.onPopupLayout(popupRect, anchorRect);
    }

    public void toShow() {
        toShow(null);
    }

    public void toShow(View v) {
        boolean isView = v != null;
        int gravity = getPopupGravity();
        Animation showAnimation = AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toShow();
        Animation dismissAnimation = AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toDismiss();

        float translateX = 0;
        float translateY = 0;
        // With LEFT gravity, an anchored popup starts offset by +1 of its own width and an
        // unanchored one starts at -1; both slide to 0. RIGHT mirrors this, and other horizontal
        // values leave translateX at 0.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (horizontalGravity) {
            case Gravity.LEFT:

                if (isView) {
                    translateX = 1;
                } else
                    translateX = -1;

                break;
            case Gravity.RIGHT:

                if (isView) {
                    translateX = -1;

                } else
                    translateX = 1;

                break;
        }

        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (verticalGravity) {
            case Gravity.TOP:
                if (isView) {
                    translateY = 1;
                } else {
                    translateY = -1;
                }
                break;
            case Gravity.BOTTOM:
                if (isView) {
                    translateY = -1;
                } else {
                    translateY = 1;
                }
                break;

        }

        // When both offsets stay 0, as with CENTER gravity, the scale animations built above are
        // kept. Otherwise dismiss reverses the show slide, moving from 0 back to the same offset.
        if (translateX != 0 || translateY != 0) {
            showAnimation = createTranslateAnimation(translateX, 0, translateY, 0);
            dismissAnimation = createTranslateAnimation(0, translateX, 0, translateY);
        }

        setPopupGravityMode(horizontalGravityMode, verticalGravityMode);
        setPopupGravity(gravity);
        setShowAnimation(showAnimation);
        setDismissAnimation(dismissAnimation);

        if (isView)
            showPopupWindow(v);
        else showPopupWindow();
    }

    /**
     * Offsets are fractions of the popup's own size. Show and dismiss both use 500 ms with
     * deceleration.
     */
    private Animation createTranslateAnimation(float formX, float toX, float formY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, formX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, formY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500L);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }
}
