/*
 * Extends InfoItemModel with a nested list of itself and news entries.
 */
package com.oa.work.model

import com.briverel.common.helper.db.info.InfoItemModel

class InfoItemMoreModel(var list: List<InfoItemMoreModel>? = null, var newsData: List<NoticeNewsModel>? = null) : InfoItemModel()
