/*
 * Two-button prompt that is set up as a chain. The caller creates it, sets the message, button
 * texts and listeners through setters that each return the popup, then shows it. Each button's
 * click handler reads its listener field at click time, so a listener set after construction, or
 * replaced later, still applies.
 */
package com.briverel.base.widget;

import android.content.Context;
import android.widget.TextView;

import com.briverel.base.R;
import com.briverel.base.base.widget.BasePopup;

/**
 * A centred prompt with a message and two buttons. Either button closes the popup after running
 * its listener, if one is set.
 */
public class PromptPopup extends BasePopup {
    private final TextView vTvContent;
    private final TextView vTvLeft;
    private final TextView vTvRight;
    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public interface OnLeftClickListener {
        void onClick();
    }

    public interface OnRightClickListener {
        void onClick();
    }

    public PromptPopup(Context context) {
        // The three views are looked up right after super(context), so these ids must already be
        // in the content the base popup holds by then (see getLayout). A missing id leaves a null
        // view, and the setOnClickListener calls below then throw.
        super(context);
        vTvContent = findViewById(R.id.base_prompt_content);
        vTvLeft = findViewById(R.id.base_prompt_left);
        vTvRight = findViewById(R.id.base_prompt_right);
        vTvLeft.setOnClickListener(v -> {
            if (leftListener != null) leftListener.onClick();
            dismiss();
        });
        vTvRight.setOnClickListener(v -> {
            if (rightListener != null) rightListener.onClick();
            dismiss();
        });
    }

    @Override
    public int getLayout() {
        return R.layout.popup_prompt_base;
    }

    public PromptPopup setContent(String content) {
        vTvContent.setText(content);
        return this;
    }

    public PromptPopup setLeft(String text) {
        vTvLeft.setText(text);
        return this;
    }

    public PromptPopup setRight(String text) {
        vTvRight.setText(text);
        return this;
    }

    public PromptPopup setLeftListener(OnLeftClickListener listener) {
        this.leftListener = listener;
        return this;
    }

    public PromptPopup setRightListener(OnRightClickListener listener) {
        this.rightListener = listener;
        return this;
    }
}
