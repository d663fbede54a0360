/*
 * Holds one price record's details as a Kotlin data class. Every property is nullable and defaults
 * to null, so a record can be built from partial data. Nested rows are held in a
 * PriceDetTableModel list, and attachments in three separate FileModel lists. Only isChecked is
 * mutable; it defaults to false and is non-null.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor on the JVM.
 * Because isChecked is a constructor property, it takes part in equals, hashCode and copy. Setting
 * it while an instance sits in a hash-based set or map changes its hash code, so a later lookup
 * can miss that instance.
 */
data class PriceDetModel(
    val accountStatus: Int? = null,
    val applyTime: String? = null,
    val applyUserId: Int? = null,
    val applyUserName: String? = null,
    val baseId: Int? = null,
    val baseIds: String? = null,
    val canAudit: String? = null,
    val commitTime: String? = null,
    val completeTime: String? = null,
    val contractId: String? = null,
    val contractMode: Int? = null,
    val contractNo: String? = null,
    val createBy: String? = null,
    val createPriceFlag: String? = null,
    val createTime: String? = null,
    val creditCode: String? = null,
    val deleteTag: Int? = null,
    val descr: String? = null,
    val effectiveTime: String? = null,
    val creatUserName: String? = null,
    val priceLetterNo: String? = null,
    val fileIds: String? = null,
    val generatePriceFlag: Int? = null,
    val gsCheck: Int? = null,
    val idStr: String? = null,
    val materialName: String? = null,
    val materialType: String? = null,
    val materialTypeName: String? = null,
    val materialTypes: String? = null,
    val middleDetailList: List<PriceDetTableModel>? = null,
    val orgId: Int? = null,
    val orgIdName: String? = null,
    val pId: String? = null,
    val platform: String? = null,
    val platformFlag: String? = null,
    val priceNo: String? = null,
    val processType: Int? = null,
    val restartSave: String? = null,
    val returnUrl: String? = null,
    val spec: String? = null,
    val status: Int? = null,
    val supId: String? = null,
    val supName: String? = null,
    val updateTime: String? = null,
    val zbAttachmentVOList: List<FileModel>? = null ,
    val priceAttachmentVOList: List<FileModel>? = null ,
    val attachmentVOList: List<FileModel>? = null ,
    val description: String? = null,
    val descriptionSupplier: String? = null,
    val zbFileIds: String? = null,
    var isChecked: Boolean = false
)
