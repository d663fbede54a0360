/*
 * A title bar widget that inflates the work title layout and sets its text from zt_title. zt_type
 * decides the setVisible value for the "all" text and icon, and zt_hide decides it for the hide
 * icon. Taps go to one callback: 1 for the title area, 2 for the hide icon. The callback is read
 * at tap time, so setClick can be called any time after construction.
 */
package com.oa.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oa.work.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import kotlinx.android.synthetic.main.layout_work_title.view.*

class WorkTitleWidget : LinearLayout {

    // Null until setClick is called. Taps before then do nothing because of the safe call.
    private var onclick: ((Int) -> Unit)? = null

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_work_title, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.work)
        val title = array.getString(R.styleable.work_zt_title)
        val hide = array.getBoolean(R.styleable.work_zt_hide, false)
        val type = array.getInt(R.styleable.work_zt_type, 0)
        array.recycle()
        vTvTitle.text = title
        // A missing zt_type defaults to 0, which passes 1 to setVisible for vTvAll and vIvAll. Any
        // other type passes -1.
        if (type == 0) {
            BaseUtils.setVisible(vTvAll, 1)
            BaseUtils.setVisible(vIvAll, 1)
        } else {
            BaseUtils.setVisible(vTvAll, -1)
            BaseUtils.setVisible(vIvAll, -1)
        }

        // zt_hide defaults to false, so the hide icon gets its click listener unless the attribute
        // is set to true.
        if (hide) {
            BaseUtils.setVisible(vIvHide, -1)
        } else {
            BaseUtils.setVisible(vIvHide, 1)
            RxClick.click(vIvHide) {
                onclick?.invoke(2)
            }
        }
        RxClick.click(vTitle) {
            onclick?.invoke(1)
        }
    }

    fun setMyTitle(text: String?) {
        vTvTitle.text = text
    }

    fun setClick(onclick: (Int) -> Unit) {
        this.onclick = onclick
    }

}
