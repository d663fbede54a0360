/*
 * Connects an emoji panel to a CustomEditView. Tapping a grid emoji inserts its text form at the
 * cursor, and the delete icon replays a Delete key press on the edit view. bindEditView reaches
 * vRvEmo and vIvEmoDel, which init inflates.
 */
package com.oa.message.widget

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.oa.message.R
import com.oa.message.utils.Emoparsers
import com.briverel.base.rxbinding.RxClick

import kotlinx.android.synthetic.main.widget_emo.view.*

class EmoWidget(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {

    fun bindEditView(vEtMessage:CustomEditView) {
        // Emoparsers turns model.name into the CharSequence that is inserted.
        vRvEmo.setOnItemClickListener { view, position, model ->
            val name = model.name
            val selectionStart: Int = vEtMessage.selectionStart
            val editable: Editable = vEtMessage.editableText
            val insertContent: CharSequence =
                    Emoparsers.instance().emoCharsequence(name)
            // A cursor at -1, or at or past the end of the text, appends. Any other position
            // inserts there: with "ab" and the cursor at 1, the emoji goes between a and b.
            if (selectionStart < 0 || selectionStart >= editable.length) {
                editable.append(insertContent)
            } else {
                editable.insert(selectionStart, insertContent)
            }
            val text = vEtMessage.text
            // The cursor then moves to the end of the whole text, even after an insert in the
            // middle.
            Selection.setSelection(text, text?.length ?: 0)
        }
        RxClick.click(vIvEmoDel) {
            // A down and up pair of KEYCODE_DEL is fed to the edit view, so deletion follows the
            // view's own key handling, just as one Delete key press would.
            val event = KeyEvent(
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL
            )
            val event1 = KeyEvent(
                    KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DEL
            )
            vEtMessage.onKeyDown(KeyEvent.KEYCODE_DEL, event)
            vEtMessage.onKeyUp(KeyEvent.KEYCODE_DEL, event1)
        }
    }


    init {
        // Inflating in init attaches the panel's children before bindEditView can be called.
        LayoutInflater.from(context).inflate(R.layout.widget_emo, this, true)

    }
}
