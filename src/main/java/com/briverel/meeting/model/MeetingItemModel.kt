/*
 * Describes one meeting entry as a data class with twelve nullable fields, each defaulting to
 * null.
 */
package com.briverel.meeting.model

data class MeetingItemModel(
    val acceptIds: String? = null,
    val address: String? = null,
    val endTime: String? = null,
    val startTime: String? = null,
    val title: String? = null,
    val id: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val status: Int? = null,
    val contentType: Int? = null,
    val noticeTag:Int?=null,
    val canNotice:Int?=null
)
