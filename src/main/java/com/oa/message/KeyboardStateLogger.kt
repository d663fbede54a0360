package com.oa.message

import android.util.Log

/** Logs changes of the system keyboard visibility and height. */
object KeyboardStateLogger : Function2<Boolean, Int, Unit> {
    override fun invoke(visible: Boolean, height: Int) {
        // Logging only; visibility and height are not stored anywhere.
        Log.d(
            "XMessageAct", "系统键盘是否可见 : $visible ,高度为：$height"
        )
    }
}
