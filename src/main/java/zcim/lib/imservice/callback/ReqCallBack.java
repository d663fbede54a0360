/*
 * Typed callback: onSuccess carries the result, onFaild reports a failure without detail.
 */
package zcim.lib.imservice.callback;

/**
 * Answer to one request of the IM managers. It may be called on the socket's thread.
 */
public interface ReqCallBack<T> {
    void onSuccess(T model);

    void onFaild();
}
