/*
 * Holds one material test record as an immutable value: each property is a nullable String except
 * reportUrlList, a nullable list of FileModel, and all default to null.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Since every parameter defaults to null, callers can pass any subset by name; the generated
 * equals, hashCode and copy cover all properties, reportUrlList included.
 */
data class MaterialTestModel(
    val testNo: String? = null,
//    测试报告编号
    val name: String? = null,
//    测试名称
    val supName: String? = null,
//    供应商名称
    val result: String? = null,
//    测试结果
   val resultName: String? = null,
    val comment: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val isCommit: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val suggesstionName: String? = null,
    val processInstanceId: String? = null,
    val reportIds: String? = null,
    val reportUrlList: List<FileModel>? = null,
    val status: String? = null,
    val supId: String? = null,
    val type: String? = null,
    val typeName: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null
)
