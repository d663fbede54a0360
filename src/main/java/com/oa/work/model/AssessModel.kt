/*
 * Groups a nullable list of AssessSetModel entries under a name and a reassignable typeNum.
 */
package com.oa.work.model

class AssessModel(var typeNum: Int? = null,
                  val assessSetList: List<AssessSetModel>? = null,
                  val name: String? = null)
