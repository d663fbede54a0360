package com.oa.message.model

import com.briverel.common.widget.indexlib.IndexBar.bean.IndexBean
import zcim.lib.DB.entity.UserEntity

class GroupMemberModel(val user: UserEntity,var isSelected:Int = 0) : IndexBean() {
    override fun getCity() = user.realName ?: ""
    override fun getBaseIndexPinyin() = user.pinyinName ?: ""
}
