/*
 * Links a user to an org and company and supplies orgName as the value BottomModel asks for.
 */
package com.briverel.common.ui.model

import com.briverel.common.widget.dialog.BottomModel

data class UserOrgModel(
    val id: Int? = null,
    val idStr: String? = null,
    val orgId: String? = null,
    val orgName: String? = null,
    val companyId: String? = null,//单位ID
    val companyName: String? = null,//单位名称
    val type: Int? = null,//角色类型
    val userId: Int? = null,//用户ID
) : BottomModel() {
    /**
     * A null orgName yields an empty string instead.
     */
    override fun getValue(): String {
        return orgName ?: ""
    }
}
