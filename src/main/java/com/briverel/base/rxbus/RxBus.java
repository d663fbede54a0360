/*
 * Routes objects through one shared serialized publish subject. Coded posts are wrapped in
 * Message, and each registration filters the stream for Message instances with its code, moves
 * delivery to the main thread and casts the payload for the listener. The lifecycle overloads pick
 * their ending event through untilDestroyed, and the overload without an owner hands back the
 * Disposable that ends it. Class-based posts skip the wrapper, so they never reach coded
 * listeners.
 */
package com.briverel.base.rxbus;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * App-wide event bus. {@link #post(int, Object)} sends an object under an integer code (the codes
 * are listed in com.briverel.common.helper.rxbus.Codes); {@link #registerRxBus} hands every later
 * object posted under that code to a listener on the main thread, until the owner's lifecycle ends
 * the registration (an activity registered in onCreate: at onDestroy; a fragment registered with its
 * view: when the view is destroyed). Nothing is replayed to late registrations.
 * {@link #post(Object)} and {@link #toFlowable(Class)} carry objects by their class instead.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets post run from any thread: concurrent onNext calls are delivered one at a
     * time instead of overlapping.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus instance() {
        return instance;
    }

    /** The listener of {@link #registerRxBus}; it gets the posted object (which may be null). */
    public interface OnRxBusListener<T> {
        void OnRxBus(T t);
    }

    /** An object posted under a code. */
    private static class Message {
        final int code;
        final Object obj;

        Message(int code, Object obj) {
            this.code = code;
            this.obj = obj;
        }
    }

    public void post(int code, Object obj) {
        bus.onNext(new Message(code, obj));
    }

    /** Posts an object by itself, for {@link #toFlowable(Class)}. */
    public void post(Object obj) {
        bus.onNext(obj);
    }

    /** Objects posted with {@link #post(Object)} that are instances of {@code cls}. */
    public <T> Flowable<T> toFlowable(Class<T> cls) {
        // BUFFER keeps every object a slow subscriber has not taken yet, so memory grows while it
        // lags.
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(cls);
    }

    /**
     * Calls the listener on the main thread with each object posted under {@code code}, until the
     * owner's lifecycle ends. An object of another type than the listener expects fails in the
     * listener's cast.
     */
    @SuppressWarnings("unchecked")
    public <T> void registerRxBus(LifecycleProvider<?> owner, int code, OnRxBusListener<T> listener) {
        // observeOn comes before the lifecycle compose, so the listener runs on the main thread
        // and stops once the owner's ending event arrives.
        bus.ofType(Message.class)
                .filter(message -> message.code == code)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxBus.<Message>untilDestroyed(owner))
                .subscribe(message -> listener.OnRxBus((T) message.obj));
    }

    /**
     * Ends with the owner, wherever in its lifecycle it registered: an activity at its destroy, a
     * fragment with a view when that view is destroyed (else at its destroy).
     */
    @SuppressWarnings("unchecked")
    private static <T> LifecycleTransformer<T> untilDestroyed(LifecycleProvider<?> owner) {
        if (owner instanceof RxAppCompatActivity) return ((LifecycleProvider<ActivityEvent>) owner).bindUntilEvent(ActivityEvent.DESTROY);
        // The view is checked at registration time. A fragment that registers in onCreate, before
        // its view exists, gets DESTROY. One that registers once its view exists gets
        // DESTROY_VIEW, so registrations do not pile up when the view is rebuilt.
        if (owner instanceof RxFragment) return ((LifecycleProvider<FragmentEvent>) owner).bindUntilEvent(
                ((RxFragment) owner).getView() != null ? FragmentEvent.DESTROY_VIEW : FragmentEvent.DESTROY);
        // Any other provider ends where its own bindToLifecycle decides.
        return owner.bindToLifecycle();
    }

    /**
     * Not bound to a lifecycle: listens until the returned subscription is disposed (for services
     * and other owners without one).
     */
    @SuppressWarnings("unchecked")
    public <T> Disposable registerRxBus(int code, OnRxBusListener<T> listener) {
        // The caller owns the returned Disposable; until it is disposed, the listener keeps
        // receiving for as long as the bus lives.
        return bus.ofType(Message.class)
                .filter(message -> message.code == code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> listener.OnRxBus((T) message.obj));
    }

    /**
     * The same for a Kotlin block that names no type for the object ({@code registerRxBus(this, 112)
     * { request() }}): it gets the object as it was posted.
     */
    public void registerRxBus(LifecycleProvider<?> owner, int code, Function1<Object, Unit> block) {
        // The block's Unit result is dropped, and the object arrives uncast, so no cast can fail
        // here.
        registerRxBus(owner, code, (OnRxBusListener<Object>) block::invoke);
    }
}
