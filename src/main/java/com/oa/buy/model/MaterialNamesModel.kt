/*
 * Carries one material entry's identifiers, name labels and two nullable check flags.
 */
package com.oa.buy.model

/**
 * Not a data class, so equals compares references rather than field values.
 */
class MaterialNamesModel(
    val idStr: String? = null,
    val allCheck: Boolean? = null,
    val code: String? = null,
    val materialCheck: Boolean? = null,
    val materialName: String? = null,
    val materialNameAndCode: String? = null
)
