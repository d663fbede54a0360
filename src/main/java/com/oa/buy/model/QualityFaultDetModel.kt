/*
 * Holds one quality-fault detail record as a flat, read-only value. Every property is nullable and
 * defaults to null, so an instance can be built from any subset of fields. Quantities, dates and
 * ids are all kept as strings, and callers must parse them before doing arithmetic or comparisons.
 * The notice, proof and summary attachments each appear twice: as a plain string and as a list of
 * FileModel.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Equality, hashCode and copy cover every constructor property, so two records differing only in
 * updateTime are unequal. Because every parameter has a default, QualityFaultDetModel() yields an
 * all-null record, and copy(status = "1") changes just status.
 */
data class QualityFaultDetModel(
     val baseId: String? = null,//质检任务基本id
     val baseName: String? = null,//质检任务基本名称
     val batchNo: String? = null,//批次号
     val batchNum: String? = null,
     val createBy: String? = null,
     val createTime: String? = null,
     val failReason: String? = null,//失败原因
     val faultNum: String? = null,//故障数量
     val finishTime: String? = null,//完成日期
     val id: String? = null,//主键id
     val idStr: String? = null,
     val mainUnit: String? = null,//单位
     val materialName: String? = null,//物料名称
     val materialSpec: String? = null,//物料规格型号
     val notice: String? = null,// 通知书附件
     val noticeList: List<FileModel>? = null,//  通知书附件
     val num: String? = null,//数量
     val qualityNum: String? = null,//质检数量
     val orderNo: String? = null,
     val plannedDate: String? = null,
     val processInstanceId: String? = null,
     val proof: String? = null,//检验附件
     val proofList: List<FileModel>? = null,//检验附件
     val qualityId: String? = null,
     val qualityNo: String? = null,//质检编码
     val qualityParam: String? = null,//质检参数
     val qualityRemark: String? = null,//质检备注
     val relationOrderId: String? = null,//关联单据
     val relationOrderNo: String? = null,//关联单据编号
     val remark: String? = null,//备注
     val result: String? = null,//合格不合格评估结果
     val solution: String? = null,//解决方案
     val solutionStr: String? = null,
     val status: String? = null,//状态
     val submitTime: String? = null,
     val summary: String? = null,//检验细则原文
     val summaryList: List<FileModel>? = null,//检验细则
     val supName: String? = null,//供应商
     val taskNo: String? = null,//质检任务编码
     val type: String? = null,//检验类型
     val updateBy: String? = null,
     val updateTime: String? = null,
     val dhdCode : String? =null ,//到货确认单编号
     val actualReceiveDate:String?=null,//到货日期
     val realNum:String?=null,//到货数量
     val sampleNumber:String?=null
)
