package com.oa.message.model

data class GroupStatusModel(
    val groupId: Int? = null,
    val result_code: Int? = null,
    val userId: Int? = null
)
