package com.briverel.base.base.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * viewmodel中 数据更新事件，view中 ui显示更新事件
 */

public interface IViewModelAction {

    /**
     * BaseFragment handles action codes 1, 2 and 3 from this.
     */
    MutableLiveData<BaseActionEvent> getActionLiveData();

    /**
     * BaseFragment handles codes 4 and 5 from this.
     */
    MutableLiveData<BaseActionEvent> getCallBackLiveData();

    void errorUILoading();

    void hideUILoading();

    /**
     * 请求后台数据失败 有可能是接口报错，也可能是网络断开连接
     * @param code
     * @param msg
     */
    void OnFailed(int code, String msg);

    /**
     * 请求结束时的回调
     */
    void onCompleted();

    /**
     * 网络不可用时的回调
     */
    void onError();
}
