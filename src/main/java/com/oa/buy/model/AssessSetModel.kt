/*
 * Describes one scoring item; all nine fields, grade and value included, are nullable strings
 * defaulting to null.
 */
package com.oa.buy.model

data class AssessSetModel(
	val assessId: String? = null,
	val assessSetId: String? = null,
	val content: String? = null,
	val grade: String? = null,
	val gradingType: String? = null,
	val name: String? = null,
	val subentry: String? = null,
	val type: String? = null,
	val value: String? = null
)
