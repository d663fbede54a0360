package com.briverel.common.ui.model

/**
 * Every field may be null, so nextFreeNode can be neither 0 nor 1.
 */
class CandidatesModel(val userList: List<ContactModel>? = null,
                      val hints: String? = null,
                      val nextFreeNode: Int? = null//是否有下一个节点（0=最后一个节点。1=非最后一个节点）
)
