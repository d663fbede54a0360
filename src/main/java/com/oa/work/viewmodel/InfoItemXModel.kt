/*
 * Holds the information and recommend lists returned together.
 */
package com.oa.work.viewmodel

import com.briverel.common.helper.db.info.InfoItemModel

class InfoItemXModel(val information: List<InfoItemModel>? = null, val recommend: List<InfoItemModel>? = null) {

}
