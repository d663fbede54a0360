package com.oa.work.model

import com.briverel.common.ui.model.FileModel

// 供应商品质认证

data class SupCertificateModel(
    val applyOpenId: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val detailIds: String? = null,
    val detailUrlList: List<FileModel>? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val isCommit: String? = null,
    val materialId: String? = null,
    val processInstanceId: String? = null,
    val reportIds: String? = null,
    val reportUrlList: List<FileModel>? = null,
    val status: String? = null,
    val supId: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null
)
