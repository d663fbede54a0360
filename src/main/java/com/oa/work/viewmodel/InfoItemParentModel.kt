/*
 * Pairs a message-list section title with its InfoItemModel entries; both are nullable and default
 * to null.
 */
package com.oa.work.viewmodel

import com.briverel.common.helper.db.info.InfoItemModel

/**
 * 消息列表 数据基本
 */
class InfoItemParentModel {

    var title: String?=null    // 名称
    var data: List<InfoItemModel>?=null

    constructor(title: String?=null, data: List<InfoItemModel>?=null) {
        this.title = title
        this.data = data
    }
}
