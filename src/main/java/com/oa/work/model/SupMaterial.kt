package com.oa.work.model

/**
 *

 * 供应商信息-材料信息

 */
data class SupMaterial(
        var typeNum:Int? = null,
        val address: String? = null,
        val id: String? = null,
        val materialName: String? = null,
        val name: String? = null,
        val supId: String? = null,
        val updateBy: String? = null,
        val updateTime: String? = null
)
