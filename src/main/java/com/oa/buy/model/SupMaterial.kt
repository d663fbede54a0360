/*
 * Same shape of nullable, null-defaulted record; typeNum is its only mutable field.
 */
package com.oa.buy.model

data class SupMaterial(
	var typeNum: Int? = null,
	val address: String? = null,
	val id: String? = null,
	val materialName: String? = null,
	val name: String? = null,
	val supId: String? = null,
	val updateBy: String? = null,
	val updateTime: String? = null
)
