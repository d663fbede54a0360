/*
 * Immutable name and type pair; either may be left out and defaults to null.
 */
package com.oa.work.model

data class PersistentStateModel(val name: String?=null, val type: String?=null)
