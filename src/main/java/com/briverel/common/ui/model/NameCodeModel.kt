package com.briverel.common.ui.model

/**
 * Unlike the data models, this is a plain class with no generated equals, hashCode or copy.
 */
class NameCodeModel(
    val id: String? = null,
    val name: String? = null,
    val code: String? = null,
    val pName: String? = null
)
