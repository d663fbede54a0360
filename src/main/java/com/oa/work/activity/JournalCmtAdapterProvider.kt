/*
 * Returns a freshly created JournalCmtAdapter from each invocation of this object.
 */
package com.oa.work.activity

import com.oa.work.adapter.JournalCmtAdapter

internal object JournalCmtAdapterProvider : () -> JournalCmtAdapter {

    override fun invoke(): JournalCmtAdapter {
        return JournalCmtAdapter()
    }
}
