/*
 * Returns a new DividerAdapter configured with 10f and the R.color.white resource on each call.
 */
package com.oa.work.activity

import com.oa.work.R
import com.briverel.common.ui.adapter.DividerAdapter

internal object WhiteDividerAdapterProvider : () -> DividerAdapter {

    override fun invoke(): DividerAdapter {
        return DividerAdapter(10f, R.color.white)
    }
}
