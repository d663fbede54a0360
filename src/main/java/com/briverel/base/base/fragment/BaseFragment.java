/*
 * Binds a fragment to its view model's two event streams. Action events drive the loading-state
 * layout and completion, and callback events route network and server failures to overridable
 * hooks. setViewModel first gets the model from the subclass, then registers both observers, then
 * calls setObserve, so subclass observers are added after the base ones. Subclasses supply
 * getViewModel and setObserve, and may override onCompleted, onFailed and onError, which do
 * nothing here.
 */
package com.briverel.base.base.fragment;

import androidx.lifecycle.Observer;

import com.briverel.base.base.viewmodel.BaseActionEvent;
import com.briverel.base.base.viewmodel.BaseViewModel;

public abstract class BaseFragment<T extends BaseViewModel> extends AbsFragment {
    public T mViewModel;

    @Override
    public void setViewModel() {
        // getViewModel must return a non-null model at this point, because both observe calls
        // below use it at once.
        mViewModel = getViewModel();
        //设置当执行某个动作时的回调事件
        observe(mViewModel.getActionLiveData(), new Observer<BaseActionEvent>() {
            @Override
            public void onChanged(BaseActionEvent baseActionEvent) {
                // Action values not listed here are ignored. The mUiLayout null checks let
                // fragments without that layout still receive the events.
                switch (baseActionEvent.getAction()) {
                    case 3:
                        if (baseActionEvent.isDismiss()) {
                            //请求之前显示dialog 请求后隐藏dialog
                            dismiss();
                        }
                        onCompleted();
                        break;
                    case 2:
                        if (mUiLayout != null) {
                            mUiLayout.loadFailed();
                        }
                        break;
                    case 1:
                        if (mUiLayout != null) {
                            mUiLayout.loadok();
                        }
                        break;
                }
            }
        });
        //设置当服务端回调时的回调事件
        observe(mViewModel.getCallBackLiveData(), new Observer<BaseActionEvent>() {
            @Override
            public void onChanged(BaseActionEvent baseActionEvent) {
                switch (baseActionEvent.getAction()) {
                    case 4:
                        //网络错误或异常
                        onError();
                        break;
                    // The code carried by the event is passed unchanged to onFailed.
                    case 5:
                        //服务器错误或异常
                        onFailed(baseActionEvent.getCode());
                        break;
                }
            }
        });
        setObserve();
    }

    // 获取viewmodel
    public abstract T getViewModel();

    public abstract void setObserve();

    /**
     * 请求完成之后被调用
     */
    protected void onCompleted() {

    }

    /**
     * 后台数据响应失败
     *
     * @param code
     */
    protected void onFailed(int code) {

    }

    /**
     * 数据请求失败，有可能是网络失败
     */
    protected void onError() {

    }

}
