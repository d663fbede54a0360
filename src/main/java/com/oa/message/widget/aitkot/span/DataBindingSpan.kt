/*
 * A marker type that KeyCodeDeleteHelper looks for when backspace is pressed.
 */
package com.oa.message.widget.aitkot.span

interface DataBindingSpan {
}
