/*
 * LinkMovementMethod, shared as a single instance, that treats a touch as a tap when it lifts
 * within 10px of where it went down. It then maps the point to a text offset and, if an ImageSpan
 * sits there, passes the image's source to the listener and consumes the event. Any other touch
 * falls through to normal link handling.
 */
package com.briverel.common.widget.textview.h5;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementMethodExt extends LinkMovementMethod {
    /**
     * One instance is created lazily and shared, so the listener and the stored touch points
     * belong to every TextView that uses getInstance.
     */
    private static LinkMovementMethodExt sInstance;

    public static LinkMovementMethodExt getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementMethodExt();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        event.getAction();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Saves where the finger went down, so the ACTION_UP branch can measure how far it
            // moved.
            x1 = (int) event.getX();
            y1 = (int) event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = (int) event.getX();
            y2 = (int) event.getY();
            // treat as a tap only when the finger moved less than 10px
            if (Math.abs(x1 - x2) < 10 && Math.abs(y1 - y2) < 10) {
                // Converts view coordinates into layout coordinates by removing padding and adding
                // scroll. For example, a tap at x=120 with 16px of left padding and scrollX 0
                // becomes x=104.
                x2 -= widget.getTotalPaddingLeft();
                y2 -= widget.getTotalPaddingTop();
                x2 += widget.getScrollX();
                y2 += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y2);
                int off = layout.getOffsetForHorizontal(line, x2);
                // getSpans with equal start and end returns spans that touch that offset, and the
                // last one is taken.
                ImageSpan[] imgs = buffer.getSpans(off, off, ImageSpan.class);
                if (imgs.length != 0) {
                    ImageSpan imgSpan = imgs[imgs.length - 1];
                    if (imgSpan instanceof ImageSpan) {
                        String src = ((ImageSpan) imgSpan).getSource();
                        if (listener != null) {
                            listener.clickImg(src);
                        }
                    }
                    // An image tap is consumed even when no listener is set, so link handling
                    // never sees it.
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnClickImgListener {
        void clickImg(String url);
    }

    private OnClickImgListener listener;

    public void setOnClickImgListener(OnClickImgListener l) {
        listener = l;
    }

    /**
     * Touch-down (x1, y1) and touch-up (x2, y2) points in pixels, kept between calls. x2 and y2
     * are changed in place to layout coordinates.
     */
    int x1, y1, x2, y2;

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
        // Returns false, so key-up events are reported as not handled.
        return false;
    }


}
