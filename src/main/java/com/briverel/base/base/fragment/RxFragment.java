package com.briverel.base.base.fragment;

/**
 * The fragment base that reports its lifecycle to RxJava (rxlifecycle3), so streams can end with
 * it: {@code bindUntilEvent(FragmentEvent.DESTROY)}, {@code bindToLifecycle()}.
 */
public abstract class RxFragment extends com.trello.rxlifecycle3.components.support.RxFragment {
}
