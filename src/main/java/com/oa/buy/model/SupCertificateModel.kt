package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * 物料产品认证-参数对象
 */
data class SupCertificateModel(
    /**
     * 流程申请人openId	String
     */
    val applyOpenId: String? = null,

    /**
     * 操作人	String
     */
    val createBy: String? = null,

    /**
     * 新建日期	String
     */
    val createTime: String? = null,

    /**
     * 删除标识	String
     */
    val deleteTag: String? = null,

    /**
     * 部门名称	String
     */
    val deptName: String? = null,

    /**
     * 部门id	String
     */
    val deptNo: String? = null,

    /**
     * 凭证id	String
     */
    val detailIds: String? = null,

    val detailUrlList: MutableList<FileModel>? = null,

    /**
     * ID	String
     */
    val id: String? = null,

    /**
     * id主键	String
     */
    val idStr: String? = null,

    /**
     * id集合	String
     */
    val idsList: String? = null,

    /**
     * 是否提交完成	String
     */
    val isCommit: String? = null,

    /**
     * 产品id	String
     */
    val materialId: String? = null,

    /**
     * 审批流程实例id	String
     */
    val processInstanceId: String? = null,

    /**
     * 档案凭证id	String
     */
    val reportIds: String? = null,

    val reportUrlList: MutableList<FileModel>? = null,

    /**
     * 状态	String
     */
    val status: String? = null,

    /**
     * 供应商id	String
     */
    val supId: String? = null,

    /**
     * 操作人	String
     */
    val updateBy: String? = null,

    /**
     * 修改日期	String
     */
    val updateTime: String? = null,

    /**
     * 用户openId	String
     */
    val userId: String? = null,

    /**
     * 申请人	String
     */
    val userName: String? = null,

    /**
     * 检验记录
     */
    val inspect: MutableList<InspectModel>? = null,

    /**
     * 体系认证子表记录
     */
    val certification: MutableList<CertificationModel>? = null,
)
