package com.briverel.base.base.activity;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * The activity base that reports its lifecycle to RxJava (rxlifecycle3), so streams can end with
 * it: {@code bindUntilEvent(ActivityEvent.DESTROY)}, {@code bindToLifecycle()}.
 */
public abstract class RxActivity extends RxAppCompatActivity {
}
