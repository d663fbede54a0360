package com.oa.work.model

import com.briverel.common.widget.recyclerview.adapter.MultiType

/**
 * id and listGroup are required; listGroup holds the RoleModel rows under this header.
 */
data class RoleParentModel(
    val createTime: String? = null,
    val groupId: String? = null,
    val groupIds: String? = null,
    val id: Int,
    val idStr: String? = null,
    val listGroup: List<RoleModel>,
    val name: String? = null,
    val orderNo: String? = null,
    val updateTime: String? = null
) : MultiType {
    // view type of a role group header row in the multi-type list
    override val viewType: Int get() = 100
}
