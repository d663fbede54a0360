/*
 * Holds one price-adjustment record in which every property is nullable and defaults to null, so
 * an instance can be built from any subset of fields. Its per-material rows sit in detialList,
 * beside two FileModel attachment lists.
 */
package com.oa.work.model

import com.briverel.common.ui.model.FileModel

/**
 * As a data class, equals and copy cover every property. PriceDetTableModel is a plain class, so
 * detialList rows count as equal only when they are the same objects.
 */
data class PriceDetModel(

    val applyTime: String? = null, //申请时间
    val attachmentVOList: List<FileModel>? = null,
    val commitTime: String? = null, //提交时间
    val completeTime: String? = null, //完成时间
    val contractId: String? = null,
    val contractNo: String? = null,
    val createBy: String? = null,
    val createTime: String? = null, //创建时间
    val deleteTag: String? = null, //删除标志
    val description: String? = null,
    val detialList: List<PriceDetTableModel>? = null,
    val effectiveTime: String? = null, //生效时间
    val fileIds: String? = null, //文件id
    val id: String? = null, //主键
    val idStr: String? = null,
    val materialName: String? = null, //物料名
    val materialType: String? = null, //物料大类编码
    val materialTypeName: String? = null,
    val materialTypes: String? = null, //物料品类编码
    val pId: String? = null,
    val priceNo: String? = null, //调价编号
    val status: String? = null, //状态


    val supId: String? = null,
    val supName: String? = null, //供应商名称
    val updateBy: String? = null,
    val updateTime: String? = null, //更新时间
    val userId: String? = null, //申请人id
    val zbAttachmentVOList: List<FileModel>? = null,
    val zbFileIds: String? = null, //招标文件id

)
