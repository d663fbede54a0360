/*
 * Carries an optional image link, name and type.
 */
package com.briverel.common.ui.model

data class UriInfoModel(
    val imgUrl: String? = null,//	图片链接
    val name: String? = null,//	名称
    val imageType: String? = null//	类型
)
