/*
 * Shows a title with an icon that steps through three states on each click. Each click updates the
 * icon through setChange and reports the new state to the callback from setClick.
 */
package com.oa.know.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oa.know.R
import com.briverel.base.rxbinding.RxClick
import kotlinx.android.synthetic.main.layout_text_filter.view.*

class TextFilterLayout(ctx: Context, attr: AttributeSet?) : LinearLayout(ctx, attr) {
    // Read from the same text_check attributes as TextCheckLayout, but the starting icon is always
    // ic_nomal regardless of this value.
    var type = 1

    constructor(ctx: Context) : this(ctx, null)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_text_filter, this, true)
        val array = context.obtainStyledAttributes(
            attr,
            R.styleable.text_check
        )
        val title = array.getString(R.styleable.text_check_zt_title)
        type = array.getInt(R.styleable.text_check_zt_type, 1)
        array.recycle()
        vTvTitle.text = title
        vIvIcon.setImageResource(R.drawable.ic_nomal)

        // Each click cycles the state 1 -> 2 -> 3 -> 1
        RxClick.click(this) {
            // A type outside 1..3 is just incremented, e.g. 5 becomes 6, which setChange leaves
            // without an icon change.
            if(type == 3) type = 1
            else type++
            setChange(type)
            onclick?.invoke(type)
        }
    }


    private var onclick: ((Int) -> Unit)? = null
    fun setClick(onclick: (Int) -> Unit) {
        this.onclick = onclick
    }

    // Also stores the type, so a caller setting it decides where the next click resumes.
    fun setChange(type: Int){
        this.type = type
        when(type) {
             1-> {
                 vIvIcon.setImageResource(R.drawable.ic_nomal)
            }
            2-> {
                vIvIcon.setImageResource(R.drawable.ic_nomal_up)
            }
            3-> {
                vIvIcon.setImageResource(R.drawable.ic_nomal_down)
            }
            else -> {}
        }
    }


}
