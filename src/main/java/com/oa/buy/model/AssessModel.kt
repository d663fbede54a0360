/*
 * Groups named scoring items in assessSetList; typeNum alone stays mutable after construction.
 */
package com.oa.buy.model

class AssessModel(
	var typeNum: Int? = null,
	val assessSetList: List<AssessSetModel>? = null,
	val name: String? = null
)
