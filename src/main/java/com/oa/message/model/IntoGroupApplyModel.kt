package com.oa.message.model

import zcim.lib.DB.entity.GroupEntity

data class IntoGroupApplyModel(
    val create_time: Int? = null,
    val group_id: Int? = null,
    val id: Int? = null,
    val invite_id: Int? = null,
    val join_avatar: String? = null,
    val join_id: Int? = null,
    val join_name: String? = null,
    var groupEntity: GroupEntity? = null
)
