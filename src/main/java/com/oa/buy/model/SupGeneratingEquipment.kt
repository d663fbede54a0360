/*
 * Holds one record as a Kotlin data class with no logic of its own.
 */
package com.oa.buy.model

/**
 * Only amount lacks a default and must always be passed; typeNum is the one var, so changing it
 * changes equals and hashCode.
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
    var typeNum : Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
