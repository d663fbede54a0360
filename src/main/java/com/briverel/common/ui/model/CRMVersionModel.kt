/*
 * Holds a version record's code, size, description, url and publish time, all nullable; only
 * isNewVersion is mutable.
 */
package com.briverel.common.ui.model

data class CRMVersionModel(
    val code: String? = null,
    val filesize: String? = null,
    val id: String? = null,
    val info: String? = null,
    var isNewVersion:Int? = null,
    val publishTime: String? = null,
    val type: String? = null,
    val url: String? = null,
    val version: String? = null,
)
