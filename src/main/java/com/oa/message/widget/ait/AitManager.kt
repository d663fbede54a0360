/*
 * A TextWatcher that acts only in onTextChanged. The member map is filled only by insertAitMember
 * calls made with the picker's result.
 */
package com.oa.message.widget.ait

import android.content.Context
import android.text.Editable
import android.text.TextWatcher

/**
 * Watches the message input for a typed "@". One "@" typed by the user (a single inserted
 * character, not pasted or inserted text such as a mention span) calls goGroupMember with the
 * session, where a subclass opens the member picker; the members picked come back through
 * insertAitMember. With ignoreAt true a typed "@" stays plain text.
 */
open class AitManager(val context: Context, val sessionId: String, val ignoreAt: Boolean) : TextWatcher {

    /** Mentioned members in the order they were inserted: member id to the title shown. */
    val aitMembers = LinkedHashMap<String, String?>()

    /** Opens the member picker for the session; nothing by default. */
    open fun goGroupMember(seesKey: String) {
    }

    fun insertAitMember(id: String, title: String?) {
        // An id already present keeps its first place in the LinkedHashMap, and only its title is
        // replaced.
        aitMembers[id] = title
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A count other than 1 rules out pastes and multi-character replacements. The start bound
        // keeps the read of s[start] below in range.
        if (ignoreAt || count != 1 || start >= s.length) return
        if (s[start] == '@') {
            goGroupMember(sessionId)
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
