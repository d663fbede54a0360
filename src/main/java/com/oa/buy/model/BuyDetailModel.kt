/*
 * Gathers one record's parts: application, supplier, factory inspection, development, certificates
 * and sample tests. Every field may be null, and only inspect can be reassigned after
 * construction.
 */
package com.oa.buy.model

class BuyDetailModel(
	val includeApplyIsCommit: Int? = null,//关联的开发申请是否提交验收
	val type: Int? = null,//0对应的是待处理，1是管理状态
	val applyOpen: ApplyOpenModel? = null,//开发申请
	val supplier: SupplierModel? = null,
	var inspect: InspectModel? = null,//验厂
	val developMonad: DevelopMonadModel? = null,//开发量
	val supCertificate: SupCertificateModel? = null,//资质
	val materialTestList: List<MaterialTestModel>? = null// 样品
)
