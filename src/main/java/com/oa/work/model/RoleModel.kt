package com.oa.work.model

import com.briverel.common.widget.recyclerview.adapter.MultiType

/**
 * noticeType is the only mutable field and defaults to 1 unless given.
 */
data class RoleModel(
    val id: String? = null,
    val name: String? = null,
    val persistentState: PersistentStateModel? = null,
    val revision: Int? = null,
    val revisionNext: Int? = null,
    val type: String? = null,
    val groupId: String? = null,
    var noticeType: Int? = 1
) : MultiType {
    // view type of a child role row in the multi-type list
    override val viewType: Int get() = 101
}
