package com.oa.buy.model

/**
 * 股权关联供应商的bean
 * */
data class StockRightsModel(
    val allot: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val name: String? = null,
    val supId: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
