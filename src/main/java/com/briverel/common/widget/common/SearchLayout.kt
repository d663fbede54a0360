/*
 * Inflates layout_search into itself as a vertical LinearLayout and adds no attributes or
 * behaviour of its own.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.briverel.common.R

class SearchLayout constructor(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {

    constructor(ctx: Context) : this(ctx, null)

    init {
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(context).inflate(R.layout.layout_search, this, true)
    }
}
