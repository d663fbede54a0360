package com.oa.message

/** Forwards option popup clicks to the activity. */
class MsgTurnClickHandler(private val activity: MessageAct) : Function1<Int, Unit> {
    override fun invoke(state: Int) {
        // The state value is passed to the activity unchanged.
        activity.onMsgTurnClick(state)
    }
}
