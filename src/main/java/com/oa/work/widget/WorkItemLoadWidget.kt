/*
 * A vertical layout that inflates the work title layout into itself. It then reads the title, hide
 * and type attributes from the work styleable.
 */
package com.oa.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.oa.work.R

class WorkItemLoadWidget : LinearLayout {
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_work_title, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.work)
        val title = array.getString(R.styleable.work_zt_title)
        val hide = array.getBoolean(R.styleable.work_zt_hide, false)
        val type = array.getInt(R.styleable.work_zt_type, 0)
        // Recycling releases the TypedArray, so it has to come after every read from array.
        array.recycle()
    }

}
