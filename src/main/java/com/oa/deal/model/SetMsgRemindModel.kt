/*
 * Immutable value with value-based equals; any field may be left null.
 */
package com.oa.deal.model

data class SetMsgRemindModel(
    val systemType:String?=null,
    val status:Int?=null,
    val time:String?=null,
    val type:Int?=null,
    val userId:Int?=null
)
