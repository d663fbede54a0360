/*
 * Gives DisposableObserver defaults: onError logs the throwable as a warning under its own tag and
 * does nothing more, and onComplete does nothing.
 */
package com.briverel.base.https;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/** An observer that only has to say what it does with each item; errors are logged. */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onError(Throwable e) {
        Log.w("BaseSubscriber", e);
    }

    @Override
    public void onComplete() {
    }
}
