/*
 * Holds one material's stock record as an immutable value: stock levels, supplier, organization
 * and audit fields, all kept as optional text.
 */
package com.oa.work.model

/**
 * Every property is a nullable String defaulting to null, so the no-argument constructor works and
 * unset fields stay null. Quantities such as currentStock, maxNum and minNum are text and must be
 * parsed before any numeric comparison. Generated equals, hashCode and copy cover all 26
 * properties.
 */
data class InventoryInfoModel(
    val code: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val currentStock: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val materialSpec: String? = null,
    val maxNum: String? = null,
    val minNum: String? = null,
    val nextStockTimeNum: String? = null,
    val noInputNum: String? = null,
    val noOrderBuyNum: String? = null,
    val mainUnit: String? = null,
    val onWay: String? = null,
    val orgId: String? = null,
    val orgName: String? = null,
    val sign: String? = null,
    val status: String? = null,
    val stockStatus: String? = null,
    val supplierId: String? = null,
    val supplierName: String? = null,
    val type: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
