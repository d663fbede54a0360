/*
 * Yields a DividerAdapter built with its no-argument constructor, a new one per call.
 */
package com.oa.work.activity

import com.briverel.common.ui.adapter.DividerAdapter

internal object GrayDividerAdapterProvider : () -> DividerAdapter {

    override fun invoke(): DividerAdapter {
        return DividerAdapter()
    }
}
