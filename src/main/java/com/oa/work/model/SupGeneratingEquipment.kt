package com.oa.work.model

/**
 *

 * 供应商信息-发电机组信息

 */
data class SupGeneratingEquipment(
        val amount: Any,
        val brandOrManufacturer: String? = null,
        val id: String? = null,
        val idStr: String? = null,
        val idsList: String? = null,
        val specificationName: String? = null,
        val supId: String? = null,
        val type: Int? = null,
        var typeNum:Int? = null,
        val updateBy: String? = null,
        val updateTime: String? = null
)
