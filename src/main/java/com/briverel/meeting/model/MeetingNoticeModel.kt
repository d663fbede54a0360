package com.briverel.meeting.model

import com.briverel.common.widget.dialog.BottomModel

/**
 * Generated equals and hashCode compare only msg, tag and value, not inherited BottomModel state.
 */
data class MeetingNoticeModel(
    val msg: String? = null,
    val tag: Int? = null,
    val value: Int? = null
) : BottomModel() {
    // Text shown in the bottom dialog; empty when there is no message
    override fun getValue(): String = msg ?: ""
}
