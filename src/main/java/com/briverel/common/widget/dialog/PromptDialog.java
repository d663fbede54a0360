/*
 * Wraps BaseDialog with the dialog_prompt layout. init finds the message, the two buttons and the
 * line between them, and wires the clicks; the setters write to those views and fields and return
 * this for chaining. Each click handler reads its listener when tapped, so a listener may be set
 * at any time before the tap.
 */
package com.briverel.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briverel.base.base.widget.BaseDialog;
import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;

/**
 * A centred prompt: a message and a left (cancel) and right (confirm) button. Either button runs
 * its listener, if set, then closes the dialog. The views are looked up at once (create), so the
 * chained setters fill them before show().
 */
public class PromptDialog extends BaseDialog {
    TextView mTvContent;
    TextView mTvLeft;
    TextView mTvRight;
    View vLine;

    OnLeftClickListener leftlistener = null;
    OnRightClickListener rightlistener = null;

    public PromptDialog(Context context) {
        // Without a theme argument, the dialog uses R.style.Anim_right_to_left.
        this(context, R.style.Anim_right_to_left);
    }

    public PromptDialog(Context context, int themeResId) {
        super(context, themeResId);
        create();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void init(Context context) {
        setAttr(.5f);
        mTvContent = findId(R.id.mTvContent);
        mTvLeft = findId(R.id.mTvLeft);
        mTvRight = findId(R.id.mTvRight);
        vLine = findId(R.id.vLine);
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing, and dismiss follows even
                // when no listener is set.
                if (leftlistener != null) leftlistener.OnClick();
                dismiss();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightlistener != null) rightlistener.OnClick();
                dismiss();
            }
        });
    }

    /*单个按钮*/
    public PromptDialog isSingle() {
        // The divider is hidden too, so only the right button and its listener remain.
        BaseUtils.setVisible(mTvLeft, -1);
        BaseUtils.setVisible(vLine, -1);
        return this;
    }

    /*设置主内容*/
    public PromptDialog setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    /*左侧按钮显示*/
    public PromptDialog setLeft(String text) {
        mTvLeft.setText(text);
        return this;
    }

    /*右侧按钮显示*/
    public PromptDialog setRight(String text) {
        mTvRight.setText(text);
        return this;
    }

    /*设置是否可取消*/
    public PromptDialog setPCancelable(boolean c) {
        // A separate name is needed because Java does not allow setCancelable(boolean) to be
        // redeclared with a PromptDialog return type.
        setCancelable(c);
        return this;
    }

    /*左侧接口*/
    public PromptDialog setLeftListener(OnLeftClickListener listener) {
        leftlistener = listener;
        return this;
    }

    /*右侧接口*/
    public PromptDialog setRightListener(OnRightClickListener listener) {
        rightlistener = listener;
        return this;
    }

    /**
     * Two interfaces of the same shape, one per button, so each setter accepts only its own kind.
     */
    public interface OnLeftClickListener {
        void OnClick();
    }

    public interface OnRightClickListener {
        void OnClick();
    }
}
