/*
 * Base class for adapters whose rows show a message sender, filling in the sender's name and
 * avatar from the IM contact lookup when the message lacks them.
 */
package com.oa.message.adapter

import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.message.widget.IMBaseImageView

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.support.IMServiceConnector

abstract class UserBaseAdapter<T : Any> : BaseAdapter<T>() {

    /**
     * Fetched on first access, so the IM instance is only touched when a lookup is actually
     * needed.
     */
    private val imServiceConnector: IMServiceConnector by lazy {
        IM.getInstance().imServiceConnector
    }

    fun setUserInfo(portrait: IMBaseImageView, vTvName: TextView?, entity: MessageEntity) {
        // An empty or "未知" sender triggers a lookup by fromId, and the name and avatar found are
        // written back into the entity itself rather than only into the views.
        if (entity.fromName.isNullOrEmpty() || "未知" == entity.fromName) {
            var contact = IMClient.getInstance().findContact(imServiceConnector, entity.fromId)
            // When no contact matches, a placeholder UserEntity with both names set to "未知" is
            // used instead.
            if (contact == null) {
                contact = UserEntity()
                contact.realName = "未知"
                contact.mainName = "未知"
            }
            entity.fromName = contact.name
            entity.fromAvatar = contact.avatar
        }
        portrait.setImageUrl(entity.fromAvatar)

        vTvName?.text = entity.fromName
    }
}
