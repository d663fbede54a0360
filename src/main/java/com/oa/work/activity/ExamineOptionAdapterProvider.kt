/*
 * Returns a newly constructed ExamineOptionAdapter on every call, so each caller owns its own.
 */
package com.oa.work.activity

import com.oa.work.adapter.ExamineOptionAdapter

internal object ExamineOptionAdapterProvider : () -> ExamineOptionAdapter {

    override fun invoke(): ExamineOptionAdapter {
        return ExamineOptionAdapter()
    }
}
