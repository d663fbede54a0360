/*
 * A dialog that collects one line of text and passes it to a callback when the right button is
 * tapped, while the left button only closes the dialog. The setters each return the same instance,
 * so callers can chain them. The callback is read when the button is clicked, so setOnRight still
 * takes effect after init has wired the buttons.
 */
package com.oa.cloud.widget

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.oa.cloud.R
import com.briverel.base.base.widget.BaseDialog

class CreateFileDialog(ctx: Context) : BaseDialog(ctx, R.style.Anim_right_to_left) {
    private var onRight: ((String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_create_file
    }

    override fun init(context: Context) {
        setAttr(0.5f)

        val vEtInput: EditText? = findId(R.id.vEtInput)
        val vTvLeft: TextView = findId(R.id.vTvLeft)
        val vTvRight: TextView = findId(R.id.vTvRight)

        vTvLeft.setOnClickListener {
            dismiss()
        }

        vTvRight.setOnClickListener {
            // A missing field or null text becomes an empty string, so the callback always gets a
            // non-null, trimmed value. For example, input of "  a.txt " arrives as "a.txt", and
            // input of only spaces arrives as "".
            val content = (vEtInput?.text?.toString() ?: "").trim()
            // The dialog is dismissed before the callback runs, so the callback can open another
            // dialog without this one still showing.
            dismiss()
            onRight?.invoke(content)
        }
    }

    fun setTitle(context: String): CreateFileDialog {
        val vTvTitle: TextView = findId(R.id.vTvTitle)
        vTvTitle.text = context
        return this
    }

    fun setRight(context: String): CreateFileDialog {
        val vTvRight: TextView = findId(R.id.vTvRight)
        vTvRight.text = context
        return this
    }

    fun setOnRight(onRight: (String) -> Unit): CreateFileDialog {
        this.onRight = onRight
        return this
    }
}
