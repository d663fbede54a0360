/*
 * Shows a full-width popup with a scan row and a group chat row. A tap reports 0 for scan or 1 for
 * group chat to the callback given to setOnClick, then dismisses the popup. With no callback set,
 * a tap only dismisses it.
 */
package zcim.kit.newui.widget

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.briverel.base.rxbinding.RxClick
import com.briverel.base.ui.widget.popwindow.BasePopupWindow

import zcim.kit.R

/**
 *zcim.kit.newui.widget
 * 顶部+的PopWindow
 * 1）用来实现扫一扫和创建群聊
 */
class MsgSelectedPopWindow(mActivity: Activity) : BasePopupWindow(mActivity) {

    /**
     * Set by setOnClick and invoked from the row taps in initView.
     */
    private var onclick: ((Int) -> Unit)? = null

    override fun initView() {
        setAnimationStyle(R.style.PopTheme_scale)
        val vLayoutScan = findId<LinearLayout>(R.id.vLayoutScan)
        val vLayoutGroupChat = findId<LinearLayout>(R.id.vLayoutGroupChat)
        RxClick.click(vLayoutScan) {
            onclick?.invoke(0)
            dismiss();
        }

        RxClick.click(vLayoutGroupChat) {
            onclick?.invoke(1)
            dismiss();
        }
    }

    fun setOnClick(onclick: (Int) -> Unit) {
        this.onclick = onclick
    }

    override fun getLayoutId(): Int {
        return R.layout.pw_msg_selected
    }

    override fun getAlpha(): Float {
        return 1f
    }

    override fun getPopHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getPopWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
