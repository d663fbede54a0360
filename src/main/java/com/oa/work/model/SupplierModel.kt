package com.oa.work.model

import com.briverel.common.ui.model.FileModel

/**
 * @description 供应商管理表
 */
data class SupplierModel(
    val artisanNumber: String? = null,	//  连续从业年数
    val background: String? = null,	//  主要背景
    val bank: String? = null,	//  主要合作银行
    val bankAccount: String? = null,	//  银行账号
    val businessScope: String? = null,	//  经营范围
    val businessTime: String? = null,	//  经营期限
    val contributedCapital: String? = null,	//  实缴资本（万元）
    val craftRemark: String? = null,	//  工艺调研说明
    val createBy: String? = null,	//  创建者
    val createTime: String? = null,	//  创建时间
    val creditCode: String? = null,	//  统一社会信用代码
    val deleteTag: String? = null,	//  删除标志
    val deptName: String? = null,	//  部门名称
    val deptNo: String? = null,	//  单据归属部门
    val email: String? = null,	//  电子邮箱
    val enterpriseArea: String? = null,	//  企业面积
    val enterpriseProperty: String? = null,	//  企业性质
    val enterpriseType: String? = null,	//  企业类型
    val enterpriseUrl: String? = null,	//  企业简介url
    val fixedAssets: String? = null,	//  固定资产（万元）
    val flowChartIds: String? = null,	//  流程图片id
    val reportUrlList: List<FileModel>? = null,	// 报告文件列表
    val flowChartUrlList: List<FileModel>? = null, //   流程图片列表
    val highTitleNumber: String? = null,	//  高级职称（人）
    val id: String? = null,	//  主键ID
    val idStr: String? = null,	//  图片id
    val idsList: String? = null,	//  业务字段id
    val inspectId: String? = null,	//  巡检计划明细id
    val isMarket: String? = null,	//  所属行业
    val lowTitleNumber: String? = null,	//  初级职称（人）
    val managerNumber: String? = null,	//  高管人数
    val materialId: String? = null,	//  物料类别
    val materialYieldList: List<MaterialYieldModel>,	//  产量
    val middleTitleNumber: String? = null,	//  中级职称（人）
    val name: String? = null,	//  名称
    val oldId: String? = null,	//  老系统供应商id
    val processInstanceId: String? = null,	//  实例ID
    val registerCapital: String? = null,	//  注册资本（万元）
    val regtime: String? = null,	//  注册时间
    val saleroom: String? = null,	//  现阶段年销售额(万元)
    val staffMainContactList: List<StaffMainContactModel>? = null,
    val staffNumber: String? = null,	//  员工人数
    val status: String? = null,	//  供应商状态
    val stockRightsList: List<StockRightsModel>? = null,	// 股权列表
    val supAddress: SupAddressModel? = null,	// 供应商地址
    val supCertificateList: List<SupCertificate>? = null,
    val supGeneratingEquipmentList: List<SupGeneratingEquipment>? = null,
    val supMajorClientList: List<SupMajorClient>? = null,
    val supMaterialList: List<SupMaterial>? = null,
    val supQuotedPriceList: List<SupQuotedPriceModel>? = null,
    val taxRate: String? = null,	//  企业税率
    val updateBy: String? = null,	//  更新者
    val updateTime: String? = null,	//  更新时间
    val userId: String? = null,	//  最新填写人
    val userName: String? = null	//  最新填写人名称
)
