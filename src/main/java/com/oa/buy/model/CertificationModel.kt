/*
 * Links a material's certification to two separate FileModel lists, one for detail files and one
 * for report files. Its id is a nullable Int.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

data class CertificationModel(
    val id: Int? = null,
    val materialName: String? = null,
    val orgName: String? = null,
    val spec: String? = null,
    val uploadTime: String? = null,
    val detailUrlList: List<FileModel>? = null,
    val reportUrlList: List<FileModel>? = null
)
