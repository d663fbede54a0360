package com.oa.message.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * The chat's message input (act_message_new's vEtMessage). The mention spans, the emoji panel and
 * the send helpers work on it as on any EditText.
 */
class CustomEditView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr)
