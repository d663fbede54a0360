package com.oa.message

import zcim.lib.IM
import zcim.lib.imservice.support.IMServiceConnector

/** Supplies the IM service connector held by the IM singleton. */
object ImServiceConnectorProvider : Function0<IMServiceConnector> {
    /**
     * Read on each call rather than cached at construction.
     */
    override fun invoke() = IM.getInstance().imServiceConnector
}
