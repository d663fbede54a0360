/*
 * Wraps view clicks in a throttled Rx stream that calls back with the captured view, optionally
 * ended by a lifecycle. It also adds text-change and page-selection listeners that pass values to
 * a lambda. The click overloads and the extension all end in the same throttled chain, while the
 * text and page helpers add listeners rather than replace them.
 */
package com.briverel.base.rxbinding

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.trello.rxlifecycle3.LifecycleProvider
import java.util.concurrent.TimeUnit

/**
 * Click, text and page listeners. Clicks go through [ViewClickObservable] and are throttled: after
 * a click is delivered, further clicks on that view within [CLICK_WINDOW_MS] are dropped, so a
 * double tap opens a screen or sends a request only once. A null view is skipped.
 */
object RxClick {
    /** Clicks closer than this to the last delivered one are dropped. */
    const val CLICK_WINDOW_MS = 500L

    /** Each call replaces the view's click listener. The subscription lives as long as the view keeps it. */
    @JvmStatic
    fun click(view: View?, onClick: (View) -> Unit) {
        view ?: return
        // With the 500 ms window, taps at 0, 300 and 600 ms deliver the first and third: 300 falls
        // inside the window opened at 0, and 600 does not.
        view.clicks()
            .throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS)
            .subscribe { onClick(view) }
    }

    /** As [click], and stops listening when the owner's lifecycle ends. */
    @JvmStatic
    fun click(owner: LifecycleProvider<*>, view: View?, onClick: (View) -> Unit) {
        view ?: return
        view.clicks()
            .throttleFirst(CLICK_WINDOW_MS, TimeUnit.MILLISECONDS)
            .compose(owner.bindToLifecycle<Unit>())
            .subscribe { onClick(view) }
    }

    /** `view.click { }`: the same as [click] for the receiver. */
    @JvmName("clickOn")
    fun View?.click(onClick: (View) -> Unit) {
        // Resolves to the two-argument click, not to this extension, so it does not recurse.
        click(this, onClick)
    }

    /** Calls back with the whole text after every change. */
    @JvmStatic
    fun textChange(editText: EditText?, onChange: (String) -> Unit) {
        // Each call adds another watcher, so calling it twice on one field makes both callbacks
        // run.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                onChange(s?.toString() ?: "")
            }
        })
    }

    /** Calls back with the position of each page that becomes selected. */
    @JvmStatic
    fun addOnPageChange(viewPager: ViewPager?, onSelected: (Int) -> Unit) {
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onSelected(position)
            }
        })
    }
}
