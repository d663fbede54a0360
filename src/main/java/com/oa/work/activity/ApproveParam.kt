/*
 * Holds the submission payload: serialized CC data, next candidates, manager id.
 */
package com.oa.work.activity

data class ApproveParam(var newNoticeStr: String? = null,
                        var nextCandidates: String? = null,
                        var assignManagerId: String? = null)
