/*
 * Shows a bottom popup with a text box: send trims the input, shows a toast if it is blank, and
 * otherwise closes the popup and hands the text to the callback set through setComment.
 */
package com.oa.work.widget

import com.lxj.xpopup.core.BottomPopupView
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.ToastUtils
import kotlinx.android.synthetic.main.popup_commet.view.*

class CommentPopup(val ctx: AbsActivity) : BottomPopupView(ctx) {
    private var onComment: ((value: String) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.popup_commet

    override fun onCreate() {
        super.onCreate()
        RxClick.click(vTvSend) {
            val value = vEtInput.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtils.showToast("评论不能为空")
            } else {
                // The popup is dismissed before the callback runs, so the callback acts after the
                // input is gone.
                dismiss()
                onComment?.invoke(value)
            }
        }
    }

    // Returns this so the call can be chained when building the popup.
    fun setComment(onComment: (value: String) -> Unit): CommentPopup {
        this.onComment = onComment
        return this
    }
}
