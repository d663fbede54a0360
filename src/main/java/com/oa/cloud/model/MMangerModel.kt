/*
 * Holds three optional strings, name, size and sum, compared by value.
 */
package com.oa.cloud.model

data class MMangerModel constructor
(
    val name: String? = null,

    val size: String? = null,

    val sum: String? = null
)
