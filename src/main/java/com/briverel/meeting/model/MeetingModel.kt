/*
 * Holds a meeting's editable details: raw id and attachment strings beside typed contact and file
 * lists.
 */
package com.briverel.meeting.model

import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.FileModel

/**
 * Plain class, so equality is by reference; every property is a nullable var defaulting to null.
 */
class MeetingModel(
    var startTime: String? = null,
    var endTime: String? = null,
    var acceptIds: String? = null,
    var address: String? = null,
    var content: String? = null,
    var id: String? = null,
    var title: String? = null,
    var pushMsg: Int? = null,
    var userId: String? = null,          //发起人id
    var attachment: String? = null,
    var contentType: Int? = null,
    var acceptList: MutableList<ContactModel>? = null,
    var attachmentVoList: MutableList<FileModel>? = null
)
