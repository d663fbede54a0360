/*
 * Adapts the mention manager to the chat screen. Picking a mention opens the group member screen.
 * Each text change goes to the base class before the send and add-photo buttons are swapped.
 */
package com.oa.message

import android.widget.ImageView
import android.widget.TextView
import com.oa.message.activity.GroupMemberAct
import com.oa.message.widget.ait.AitManager
import com.briverel.base.utils.BaseUtils

/** Handles @-mentions in the message input and toggles the send / add-photo buttons. */
class MessageAitManager(private val activity: MessageAct, sessionId: String) :
        AitManager(activity, sessionId, false) {
    override fun goGroupMember(seesKey: String) {
        if (activity.type != 1) GroupMemberAct.start(activity, seesKey, 3)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // Non-empty text shows send and hides add-photo (1 and -1 passed to setVisible); an empty
        // field reverses both.
        if (s.toString().isNotEmpty()) {
            BaseUtils.setVisible(activity.findViewById<TextView>(R.id.sendBtn), 1)
            BaseUtils.setVisible(activity.findViewById<ImageView>(R.id.addPhotoBtn), -1)
        } else {
            BaseUtils.setVisible(activity.findViewById<TextView>(R.id.sendBtn), -1)
            BaseUtils.setVisible(activity.findViewById<ImageView>(R.id.addPhotoBtn), 1)
        }
    }
}
