/*
 * Adds delayed and periodic callbacks tied to the lifecycle of RxActivity and RxFragment. Each
 * builds an RxJava timer or interval and composes bindUntilEvent so the stream ends on DESTROY. It
 * then applies SubscribeOnTransformer and invokes the callback per emission. The Disposable is
 * discarded, so cancellation relies only on the lifecycle binding. Only the activity has an
 * interval variant.
 */
package com.briverel.base.rxbinding

import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import com.briverel.base.base.activity.RxActivity
import com.briverel.base.base.fragment.RxFragment
import com.briverel.base.https.compose.SubscribeOnTransformer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

fun RxActivity.postDelayedByUnit(delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, run: () -> Unit) {

    // With the default unit a delay of 500 fires after half a second; unit lets callers use
    // seconds or other units.
    Observable.timer(delay,unit)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(SubscribeOnTransformer())
            .subscribe {
                run.invoke()
            }
}


/**
 * 延时执行
 * [delayMillis] 毫秒
 */
fun RxActivity.postDelayed(delayMillis: Long, run: () -> Unit){
    postDelayedByUnit(delayMillis,TimeUnit.MILLISECONDS,run)
}

/**
 * 间隔多长时间执行
 * [delaySec] 间隔时间 秒
 */
fun RxActivity.interval(delaySec: Long, run: () -> Unit) {
    // It ticks every delaySec seconds, starting after one period, and stops only when the activity
    // emits DESTROY.
    Observable.interval(delaySec,TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(SubscribeOnTransformer())
            .subscribe {
                run.invoke()
            }
}

fun RxFragment.postDelayedByUnit(delay: Long, unit: TimeUnit = TimeUnit.MILLISECONDS, run: () -> Unit) {

    Observable.timer(delay,unit)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .compose(SubscribeOnTransformer())
            .subscribe {
                run.invoke()
            }
}


/**
 * 延时执行
 * [delayMillis] 毫秒
 */
fun RxFragment.postDelayed(delayMillis: Long, run: () -> Unit){
    postDelayedByUnit(delayMillis,TimeUnit.MILLISECONDS,run)
}
