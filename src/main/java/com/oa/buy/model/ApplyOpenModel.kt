package com.oa.buy.model

/**
 * 开发申请
 */
data class ApplyOpenModel(
	val bank: String? = null,// 银行信息
	val bankAccount: String? = null,// 银行账号
	val contactName: String? = null,// 联系人
	val creditCode: String? = null,// 信用代码
	val id: Int? = null,// id
	val isTrade:Int? = null,//是否代理商:0：代理,1:非代理
	val type: Int? = null,//是否新增从 0 新增 1 备案
	val materialName: String? = null,// 主要采购物料
	val phone: String? = null,// 电话
	val referenceTypeName: String? = null,// 申请类别
	val remark: String? = null,// 申请备注
	val suggest: String? = null,// 申请建议
	val supName: String? = null,// 供应商名称
)
