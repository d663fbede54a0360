/*
 * Holds the display and link data for one work entry; every field is nullable and defaults to
 * null, so an instance can be built from partial input.
 */
package com.oa.work.model

data class WorkItemModel(val appUrl: String?= null,
                         val icon: String?= null,
                         var drawable: Int?= null,
                         val id: Int?= null,
                         val idStr: String?= null,
                         var name: String?= null,
                         val remark: String?= null,
                         val seq: Int?= null,
                         val status:Int?= null,
                         val webUrl: String?= null,
                         val baseUrl: String ?= null)
