/*
 * Holds one certificate record as a data class; every field is a nullable String defaulting to
 * null, so any subset may be passed by name.
 */
package com.oa.work.model

data class SupCertificate(
    val authenticationType: String? = null,
    val certificateNumber: String? = null,
    val certificationBody: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val indate: String? = null,
    val supId: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
