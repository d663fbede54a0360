/*
 * Holds one supplier record as a flat set of read-only properties plus nested lists of related
 * models. Nearly every value, including capital, counts, rates, times and flags, is kept as a
 * nullable String defaulting to null, so nothing here parses or checks them. Being a data class,
 * equality, hashCode, copy and toString cover every constructor property, nested lists included.
 * The list properties are MutableList, so their contents can still change after construction even
 * though the references themselves cannot.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * materialYieldList is the only parameter without a default and the only list that cannot be null,
 * so every construction must pass it, even as an empty list. With this many parameters, named
 * arguments keep calls correct if the order shifts.
 */
data class SupplierModel(
    val artisanNumber: String? = null,
    val background: String? = null,
    val bank: String? = null,
    val bankAccount: String? = null,
    val businessScope: String? = null,
    val businessTime: String? = null,
    val contributedCapital: String? = null,
    val craftRemark: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val creditCode: String? = null,
    val deleteTag: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val email: String? = null,
    val enterpriseArea: String? = null,
    val enterpriseProperty: String? = null,
    val enterpriseType: String? = null,
    val enterpriseUrl: String? = null,
    val fixedAssets: String? = null,
    val flowChartIds: String? = null,
    val reportUrlList: MutableList<FileModel>? = null,
    val flowChartUrlList: MutableList<FileModel>? = null,
    val highTitleNumber: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val inspectId: String? = null,
    val isMarket: String? = null,
    val lowTitleNumber: String? = null,
    val managerNumber: String? = null,
    val materialId: String? = null,
    val materialYieldList: MutableList<MaterialYieldModel>,
    val middleTitleNumber: String? = null,
    val name: String? = null,
    val oldId: String? = null,
    val processInstanceId: String? = null,
    val registerCapital: String? = null,
    val regtime: String? = null,
    val saleroom: String? = null,
    val staffMainContactList: MutableList<StaffMainContactModel>? = null,
    val staffNumber: String? = null,
    val status: String? = null,
    val stockRightsList: MutableList<StockRightsModel>? = null,
    val supAddress: SupAddressModel? = null,
    val supCertificateList: MutableList<SupCertificate>? = null,
    val supGeneratingEquipmentList: MutableList<SupGeneratingEquipment>? = null,
    val supMajorClientList: MutableList<SupMajorClient>? = null,//主要客户 list
    val supMaterialList: MutableList<SupMaterial>? = null,// 原辅材料清单 list
    val supQuotedPriceList: MutableList<SupQuotedPriceModel>? = null,
    val taxRate: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null,
)
