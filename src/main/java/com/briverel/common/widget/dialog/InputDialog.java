/*
 * Input dialog with a main text box, an optional feedback box toggled by a checkbox card, an
 * optional approver field and two buttons. The views are looked up during construction, so every
 * setter can change them before show(). The OK button checks the inputs in a fixed order and
 * reports the first problem as a toast, keeping the dialog open. Only when all checks pass does it
 * hand the text to the registered listeners and dismiss. Cancel runs its listener and then always
 * dismisses, with no checks.
 */
package com.briverel.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverel.base.base.widget.BaseDialog;
import com.briverel.base.utils.BaseUtils;
import com.briverel.base.utils.ToastUtils;
import com.briverel.common.R;
import com.briverel.common.widget.cardview.YcCardView;

public class InputDialog extends BaseDialog {
    EditText mEtPrompt;
    TextView mTvCancel;
    TextView mTvOk;
    TextView mTvTitle;
    YcCardView mCvServicePerson;
    TextView mTvExaminer;
    EditText mEtInfo;
    LinearLayout vWidgetNode;
    TextView vTvNode;

    CheckBox vCbSelected;

    /**
     * True by default, so blank main text is accepted until isCanEmpty() is called.
     */
    private boolean isCanEmpty = true;

    OnLeftClickListener leftlistener = null;
    OnRightClickListener rightlistener = null;
    OnInfoClickListener infoListener = null;

    public InputDialog(Context context) {
        this(context, R.style.Anim_right_to_left);
    }

    /**
     * Views are looked up in init, which create() runs at once, so the setters can fill them
     * before show().
     */
    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        create();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_input;
    }

    @Override
    public void init(Context context) {
        setAttr(.5f);
        mEtPrompt = (EditText) findId(R.id.mEtPrompt);
        mTvCancel = (TextView) findId(R.id.mTvCancel);
        mTvOk = (TextView) findId(R.id.mTvOk);
        mTvTitle = findId(R.id.mTvTitle);
        mCvServicePerson = findId(R.id.mCvServicePerson);
        vCbSelected = findId(R.id.vCbSelected);
        mTvExaminer = findId(R.id.mTvExaminer);
        mTvExaminer = findId(R.id.mTvExaminer);
        mEtInfo = findId(R.id.mEtInfo);
        vWidgetNode = findId(R.id.vWidgetNode);
        vTvNode = findId(R.id.vTvNode);
        // The left listener is optional, and the dialog closes whether or not one is set.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftlistener != null)
                    leftlistener.OnClick();
                dismiss();
            }
        });

        // Each tap on the card flips the checkbox, and the new checked state picks the visibility
        // code passed for mEtInfo. The OK handler then requires feedback text only while mEtInfo
        // is VISIBLE.
        mCvServicePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vCbSelected.setChecked(!vCbSelected.isChecked());
                if (vCbSelected.isChecked()) {
                    BaseUtils.setVisible(mEtInfo, 1);
                } else {
                    BaseUtils.setVisible(mEtInfo, -1);
                }

            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run from top to bottom and stop at the first failure. For example, with
                // isCanEmpty() called and the prompt holding "  ", trim() leaves length 0, so the
                // toast shows and the dialog stays open.
                if (!isCanEmpty && mEtPrompt.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast("不能为空,请输入");
                    return;
                }
                if (mEtInfo.getVisibility() == View.VISIBLE && mEtInfo.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast("请输入反馈信息");
                    return;
                }
                // While the approver field is visible, OK stays blocked until setExaminerText puts
                // non-blank text into it.
                if (mTvExaminer.getVisibility() == View.VISIBLE && mTvExaminer.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast("请选择审批人");
                    return;
                }
                // Both listeners may be set, and they are called in this order. They receive the
                // raw, untrimmed text, not the trimmed values used by the checks above.
                if (infoListener != null) {
                    infoListener.OnClick(mEtPrompt.getText().toString(), mEtInfo.getText().toString());
                }


                if (rightlistener != null) {
                    rightlistener.OnClick(mEtPrompt.getText().toString());
                }
                dismiss();
            }
        });
    }

    /*单个按钮*/
    public InputDialog isSingle() {
        // Hides only the cancel button; the OK button keeps its own layout position.
        BaseUtils.setVisible(mTvCancel, -1);
        return this;
    }

    /*设置输入框高度*/
    public InputDialog setInputHeight(int height) {
        // The height is passed through BaseUtils.getDimen. Setting the max and min to the same
        // value pins the box to one fixed height.
        mEtPrompt.setMaxHeight(BaseUtils.getDimen(height));
        mEtPrompt.setMinHeight(BaseUtils.getDimen(height));
        return this;
    }

    /*设置节点*/
    public InputDialog setNode(String Context) {
        // Makes the node row visible and puts the given text into it.
        BaseUtils.setVisible(vWidgetNode, 1);
        vTvNode.setText(Context);
        return this;
    }

    /*设置标题*/
    public InputDialog setTitle(String Context) {
        BaseUtils.setVisible(mTvTitle, 1);
        mTvTitle.setText(Context);
        return this;
    }

    /*设置主内容*/
    public InputDialog setContent(String Context) {
        if (mEtPrompt != null) {
            mEtPrompt.setText(Context);
        }
        return this;
    }

    /*更改提示词*/
    public InputDialog setContentHint(String hint) {
        if (mEtPrompt != null) {
            mEtPrompt.setHint(hint);
        }
        return this;
    }

    /*更改内容颜色*/
    public InputDialog setContentColor(int color) {
        BaseUtils.setTvColor(mEtPrompt, color);
        return this;
    }

    /*更改内容字体大小*/
    public InputDialog setContentSize(int size) {
        BaseUtils.setTvSize(mEtPrompt, size);
        return this;
    }

    /*设置是否可取消*/
    public InputDialog setPCancelable(boolean c) {
        // Wraps Dialog.setCancelable so the call can be chained.
        setCancelable(c);
        return this;
    }

    /*左侧按钮显示*/
    public InputDialog setLeft(String Context) {
        mTvCancel.setText(Context);
        return this;
    }

    /*右侧按钮显示*/
    public InputDialog setRight(String Context) {
        if (mTvOk != null) {
            mTvOk.setText(Context);
        }
        return this;
    }

    /*设置不可为空*/
    public InputDialog isCanEmpty() {
        // Calling this makes OK reject a blank main text box.
        isCanEmpty = false;
        return this;
    }

    /*显示反馈信息选项*/
    public InputDialog canInputInfo() {
        // Shows the card whose taps toggle the feedback box. Without it, the checkbox cannot be
        // changed from the dialog.
        BaseUtils.setVisible(mCvServicePerson, 1);
        return this;
    }

    /*添加审批人*/
    public InputDialog setOnExaminer(boolean isVisible, View.OnClickListener listener) {

        // Only the visibility depends on isVisible; the click listener is attached either way, and
        // the caller typically uses it to choose an approver.
        if (isVisible) {
            BaseUtils.setVisible(mTvExaminer, 1);
        } else {
            BaseUtils.setVisible(mTvExaminer, -1);
        }
        mTvExaminer.setOnClickListener(listener);
        return this;
    }

    /*设置审批文本*/
    public InputDialog setExaminerText(String text) {
        mTvExaminer.setText(text);
        return this;
    }

    /*左侧接口*/
    public InputDialog setLeftListener(OnLeftClickListener listener) {
        leftlistener = listener;
        return this;
    }

    /*右侧接口*/
    public InputDialog setRightListener(OnRightClickListener listener) {
        rightlistener = listener;
        return this;
    }

    /*确认时返回内容与反馈信息*/
    public InputDialog setOnInfoClickListener(OnInfoClickListener infoListener) {
        // This runs before the right listener, and the info string is passed even when the
        // feedback box is hidden.
        this.infoListener = infoListener;
        return this;
    }

    public interface OnLeftClickListener {
        void OnClick();
    }

    public interface OnRightClickListener {
        void OnClick(String input);
    }

    /**
     * Gets the main text and the feedback text together on OK.
     */
    public interface OnInfoClickListener {
        void OnClick(String input, String info);
    }
}
