package com.oa.message

import com.oa.message.widget.aitkot.MethodContext
import com.oa.message.widget.aitkot.WeChat

/** Creates a mention method context using the WeChat method. */
object MethodContextProvider : Function0<MethodContext> {
    override fun invoke(): MethodContext {
        // A fresh context per call, so callers never share one.
        val ctx = MethodContext()
        ctx.method = WeChat
        return ctx
    }
}
