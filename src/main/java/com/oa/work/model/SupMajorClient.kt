package com.oa.work.model

/**
 *

 * 供应商信息-主要客户信息

 */
data class SupMajorClient(
        var typeNum:Int? = null,
        val address: String? = null,
        val createBy: String? = null,
        val createTime: String? = null,
        val deleteTag: String? = null,
        val id: String? = null,
        val idStr: String? = null,
        val idsList: String? = null,
        val name: String? = null,
        val supId: String? = null,
        val turnoverRatio: String? = null,
        val updateBy: String? = null,
        val updateTime: String? = null
)
