/*
 * Produces a new empty MutableList of CandidateModel per call, never a shared list.
 */
package com.oa.work.activity

import com.briverel.common.ui.model.CandidateModel

internal object NodeCandidateListProvider : () -> MutableList<CandidateModel> {

    override fun invoke(): MutableList<CandidateModel> {
        return mutableListOf()
    }
}
