/*
 * Holds an optional avatar, numeric id and name, each defaulting to null.
 */
package com.oa.my.model

data class SystemModel(val avatar: String? = null,
                       val id: Int? = null,
                       val name: String? = null)
