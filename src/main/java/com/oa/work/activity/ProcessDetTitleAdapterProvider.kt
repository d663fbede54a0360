/*
 * Creates a TitleAdapter with a fixed title text, a new instance on each invoke.
 */
package com.oa.work.activity

import com.briverel.common.ui.adapter.TitleAdapter

internal object ProcessDetTitleAdapterProvider : () -> TitleAdapter {

    override fun invoke(): TitleAdapter {
        return TitleAdapter("审批进度")
    }
}
