/*
 * Runs a callback once after a delay in milliseconds, or repeatedly at a period in seconds. Each
 * uses an RxJava timer passed through SubscribeOnTransformer.
 */
package com.briverel.base.rxbinding

import com.briverel.base.https.compose.SubscribeOnTransformer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 管理定时操作
 */
object Operator {

    /**
     * 延时执行
     * [delayMillis] 毫秒
     */
    fun postDelayed(delayMillis: Long, run: () -> Unit): Disposable {
        // The returned Disposable is the only way to cancel, because no lifecycle is bound here.
        return Observable.timer(delayMillis,TimeUnit.MILLISECONDS)
            .compose(SubscribeOnTransformer())
            .subscribe {
                run.invoke()
            }
    }

    /**
     * 间隔多长时间执行
     * [delaySec] 间隔时间 秒
     */
    fun interval(delaySec: Long,run: () -> Unit): Disposable {
        // The first tick comes after one full period, so with delaySec 2 the callback runs at 2,
        // 4, 6… seconds until disposed.
        return Observable.interval(delaySec,TimeUnit.SECONDS)
            .compose(SubscribeOnTransformer())
            .subscribe {
                run.invoke()
            }
    }
}
