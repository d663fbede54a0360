/*
 * Pairs supplier assessment details with their assessment groups; either part may be null.
 */
package com.oa.buy.model

data class AssessmentDetModel(
	val supAssess: KeepOutDetModel? = null,// 供应商信息
	val assessList: List<AssessModel>? = null
)
