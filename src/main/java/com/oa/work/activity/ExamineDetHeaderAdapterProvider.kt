/*
 * Function object that creates a new ExamineDetHeaderAdapter every time it is invoked.
 */
package com.oa.work.activity

import com.oa.work.adapter.ExamineDetHeaderAdapter

internal object ExamineDetHeaderAdapterProvider : () -> ExamineDetHeaderAdapter {

    override fun invoke(): ExamineDetHeaderAdapter {
        return ExamineDetHeaderAdapter()
    }
}
