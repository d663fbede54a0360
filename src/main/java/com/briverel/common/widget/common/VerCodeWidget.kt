/*
 * A text view for a verification code countdown that disables itself while a repeating timer
 * counts down. It shows the remaining count on each tick and re-enables itself through stop(). The
 * label it starts with comes from XML and is kept in defText. Every timer subscription is
 * collected in disposables so that stop() and detaching from the window can dispose them.
 */
package com.briverel.common.widget.common

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import com.briverel.base.rxbinding.Operator
import com.briverel.base.widget.shape.view.ShapeTextView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 验证码计时器
 */
class VerCodeWidget constructor(val ctx: Context, attrs: AttributeSet?) : ShapeTextView(ctx, attrs) {

    private var defText = ""
    /**
     * Holds the count shown on the next tick, and start() resets it to 60 on each call.
     */
    private var len = 60

    private val mCompositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private val disposables: MutableList<Disposable> by lazy { mutableListOf<Disposable>() }

    init {

        // This captures the XML text once, at construction, before any countdown changes it.
        defText = text.toString()
    }

    /**
     * 是否加下换线
     */
    private var isLine = false
    /**
     * Passing false only records the flag and does not remove an underline applied earlier.
     */
    fun setLine(isLine: Boolean = false) {
        this.isLine = isLine
        if (isLine) {
            paint.isAntiAlias = true
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
    }

    fun start() {
        isEnabled = false

        len = 60

        // Trace: the first tick shows 60 and then decrements. After the 60th tick, len reaches 0,
        // is reset to 60, and stop() ends the countdown.
        val disposable = Operator.interval(1L) {
                    this.text = "$len 秒后重新获取验证码"

                    len--
                    if (len == 0) {
                        // 重置倒计时秒数
                        len = 60

                        this.text = defText
                        stop()
                    }
                }

        disposables.add(disposable)
    }

    fun stop() {
        isEnabled = true
        this.text = "重新获取验证码"

        disposables.forEach {
            it.dispose()
        }
    }

    /**
     * Disposing the timers here stops ticks from updating a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        stop()
        mCompositeDisposable.clear()
        super.onDetachedFromWindow()
    }
}
