/*
 * Holds one entry's fields, all defaulted so any subset can be given; as a plain class it compares
 * by identity.
 */
package com.oa.deal.model

class DealModel(
    var localIcon: Int? = null,
    var count: Int? = null,
    var canUser: Int=1,
    val appUrl: String? = null,
    val icon: String? = null,
    var id: Int?=null,
    var idStr: String? = null,
    var name: String? = null,
    val remark: String? = null,
    val seq: Int? = null,
    val status: Int? = null,
    val webUrl: String? = null,
    val baseUrl:String?=null,
    var isSelected:Int=0
)
