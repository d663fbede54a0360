/*
 * Holds one secret-level entry; key and value are mutable, name is not.
 */
package com.oa.know.model

data class SecretLevelModel(
        var key:String? = null,
        val name:String? = null,
        var value:String? = null
)
