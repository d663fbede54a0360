package com.oa.buy.model

/**
 * Every field is nullable and defaults to null, so a certificate can be built from partial data;
 * equality compares all fields.
 */
data class SupCertificate (
    val authenticationType: String? = null,
    /*认证类型*/
    val certificateNumber: String? = null,
    /*品牌证书编号*/
    val certificationBody: String? = null,
    /*认证机构*/
    val createBy: String? = null,
    /*创建人*/
    val createTime: String? = null,
    /*创建时间*/
    val deleteTag: String? = null,
    /*是否删除*/
    val id: String? = null,
    /*品牌证书ID*/
    val idStr: String? = null,
    /*品牌证书ID字符串*/
    val idsList: String? = null,
    /*品牌证书ID列表*/
    val indate: String? = null,
    /*有效期*/
    val supId: String? = null,
    /*供应商ID*/
    val updateBy: String? = null,
    /*更新人*/
    val updateTime: String? = null /*更新时间*/

)
