/*
 * Base for list adapters that show a message sender's avatar and name. When the message has no
 * usable sender name, setUserInfo fills the sender data from a contact lookup before binding.
 */
package zcim.kit.newui.adapter

import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import zcim.kit.ui.widget.IMBaseImageView
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient

abstract class UserBaseAdapter<T : Any> : BaseAdapter<T>() {

    /**
     * Fetched once, the first time a lookup runs.
     */
    private val imServiceConnector by lazy { IM.getInstance().imServiceConnector }

    fun setUserInfo(portrait: IMBaseImageView, vTvName: TextView?, entity: MessageEntity) {
        // 处理名称
        if (entity.getFromName().isNullOrEmpty() || "未知" == entity.getFromName()) {
            var contact =
                    IMClient.getInstance().findContact(imServiceConnector, entity.getFromId())
            // When no contact is found, a UserEntity with both names set to "未知" is used.
            if (contact == null) {
                contact = UserEntity().apply {
                    this.mainName = "未知"
                    this.realName = "未知"
                }
            }
            // Results are written onto entity, so a later bind of the same entity skips the lookup
            // once it holds a real name.
            entity.setFromName(contact.getName())
            entity.setFromAvatar(contact.getAvatar())
        }
        portrait.setImageUrl(entity.getFromAvatar())
        vTvName?.text = entity.getFromName()
    }


}
