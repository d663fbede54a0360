package com.oa.message

import com.briverel.common.ui.model.ContactModel

/** Contact list callback that ignores the result. */
object ContactListIgnorer : Function1<MutableList<ContactModel>?, Unit> {
    /**
     * Null and empty lists are both accepted without effect.
     */
    override fun invoke(contactList: MutableList<ContactModel>?) {
        // deliberately empty
    }
}
