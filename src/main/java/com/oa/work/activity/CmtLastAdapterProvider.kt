/*
 * Supplies a fresh CmtLastAdapter on each invoke, never a shared instance.
 */
package com.oa.work.activity

import com.oa.work.adapter.CmtLastAdapter

internal object CmtLastAdapterProvider : () -> CmtLastAdapter {

    override fun invoke(): CmtLastAdapter {
        return CmtLastAdapter()
    }
}
