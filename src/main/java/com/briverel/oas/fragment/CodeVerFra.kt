/*
 * Runs the verification-code step of login: it receives the phone number over RxBus, shows a
 * four-box code entry, and logs into the IM service once four characters are typed. A 60-second
 * countdown, shared through isEnabled and mdDisposable, locks the resend button, and a reply to a
 * resend request restarts it. Login and socket outcomes arrive on EventBus, which is registered in
 * initView and unregistered in onDestroyView. Failures clear the input and show a prompt, while
 * success fetches user info and opens the main screen.
 */
package com.briverel.oas.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.trello.rxlifecycle3.android.FragmentEvent
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.oas.R
import com.briverel.oas.activity.LoginAct
import com.briverel.oas.activity.MainAct
import com.briverel.oas.viewmodel.LoginViewModel

import de.greenrobot.event.EventBus

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import zcim.lib.IM
import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.SocketEvent

class CodeVerFra : BaseFragment<LoginViewModel>() {

    //region ......变量
    private var mobile = ""
    /**
     * Handle of the running countdown; it is disposed before a new one starts, so the old timer
     * stops updating the button.
     */
    var mdDisposable: Disposable? = null
    /**
     * True when no countdown is running; resend clicks are ignored while it is false, and the
     * countdown sets it false on every tick.
     */
    var isEnabled = true
    //endregion

    override fun getViewModel(): LoginViewModel = LViewModelProviders(LoginViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_code_ver

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("")
        RxClick.click(this, view?.findViewById<View>(R.id.vLyInput)) {
            BaseUtils.showSoftinput(view?.findViewById<EditText>(R.id.vEtInput))
        }
        RxClick.click(this, view?.findViewById<View>(R.id.vTvCode)) {
            if (isEnabled) {
                show()
                mViewModel?.getCheckCode(mobile,1)
            }
        }
        requireView().findViewById<EditText>(R.id.vEtInput).addTextChangedListener(object : TextWatcher {
            // Every edit first clears all four boxes, then refills them from the current text, so
            // deletions leave no stale digits; for example "12" fills boxes 1 and 2 only.
            override fun afterTextChanged(s: Editable) {
                reset()
                val code = s.toString()
                if (code.isNotEmpty())
                    requireView().findViewById<TextView>(R.id.vTvCode1).text = code[0].toString()
                if (code.length > 1)
                    requireView().findViewById<TextView>(R.id.vTvCode2).text = code[1].toString()
                if (code.length > 2)
                    requireView().findViewById<TextView>(R.id.vTvCode3).text = code[2].toString()
                // Login is attempted only when the text is exactly four characters long; the
                // loading shown here is dismissed by the event handlers below.
                if (code.length == 4) {
                    requireView().findViewById<TextView>(R.id.vTvCode4).text = code[3].toString()
                    show()
                    // 调用登陆
                    IM.getInstance().login(mobile, code)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        EventBus.getDefault().register(this)

        // Event 113 carries the phone number. While a countdown is running for the same number,
        // the event is ignored so the timer is not restarted. Otherwise the number is stored, the
        // label updated and the countdown restarted, and the keyboard opens after 200 ms.
        RxBus.instance().registerRxBus(this, 113){
            if (!isEnabled&&mobile==it)
                return@registerRxBus
            mobile = it?.toString() ?: ""
            val str = "验证码已发送至 +86 $mobile"
            view?.findViewById<TextView>(R.id.vTvMobile)?.text = str
            stopTime()
            startTime()
            view?.findViewById<LinearLayout>(R.id.vLyInput)?.postDelayed({
                BaseUtils.showSoftinput(view?.findViewById<EditText>(R.id.vEtInput))
            }, 200)
        }
    }

    fun reset() {
        requireView().findViewById<TextView>(R.id.vTvCode1).text = ""
        requireView().findViewById<TextView>(R.id.vTvCode2).text = ""
        requireView().findViewById<TextView>(R.id.vTvCode3).text = ""
        requireView().findViewById<TextView>(R.id.vTvCode4).text = ""
    }

    override fun setObserve() {
        // A reply to a resend request hides any earlier error prompt and restarts the countdown,
        // disposing the old one first.
        observe(mViewModel?.mGetCheckInfo){
            BaseUtils.setVisible(view?.findViewById<View>(R.id.vTvPrompt), -1)
            mdDisposable?.dispose()
            startTime()
        }
    }

    fun onEventMainThread(event: SocketEvent) {
        when (event) {
            SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED, SocketEvent.CONNECT_MSG_SERVER_FAILED -> {
                isEnabled=true
                // Clearing the field also triggers afterTextChanged, which empties the four code
                // boxes.
                requireView().findViewById<EditText>(R.id.vEtInput).setText("")
                dismiss()
                requireView().findViewById<TextView>(R.id.vTvPrompt).text = "网络连接失败,请重试"
                BaseUtils.setVisible(view?.findViewById<View>(R.id.vTvPrompt), 1)
            }
            else -> {}
        }
    }

    fun onEventMainThread(loginEvent: LoginEvent) {
        when (loginEvent) {
            LoginEvent.LOGIN_AUTH_FAILED, LoginEvent.LOGIN_INNER_FAILED -> {
                isEnabled=true
                requireView().findViewById<EditText>(R.id.vEtInput).setText("")
                dismiss()
                requireView().findViewById<TextView>(R.id.vTvPrompt).text = "验证码错误，请重新输入"
                BaseUtils.setVisible(view?.findViewById<View>(R.id.vTvPrompt), 1)
            }
            // The login time is cached and the main screen opened only after the user-info request
            // calls back; the hosting activity is then finished.
            LoginEvent.LOCAL_LOGIN_MSG_SERVICE, LoginEvent.LOGIN_OK ->
                mViewModel?.reqUserInfo{
                    CacheHelper.getVar().put("login_time", System.currentTimeMillis().toString())
                    dismiss()
                    MainAct.start(mContext)
                    mContext.finish()
                }
            else -> {}
        }
    }

    private fun startTime() {
        // intervalRange emits 0 through 59 one second apart, starting at once, so the label counts
        // from 60 down to 1; after the last tick doOnComplete re-enables resend. The stream is
        // also cut at the fragment's DESTROY event.
        mdDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose<Long>(bindUntilEvent<Long>(FragmentEvent.DESTROY))
                .doOnNext {
                    isEnabled=false
                    BaseUtils.setTvColor(view?.findViewById<TextView>(R.id.vTvCode),R.color.cl_00020D)
                    view?.findViewById<TextView>(R.id.vTvCode)?.text = (60 - it).toString() + " 秒后重新获取验证码"
                }
                .doOnComplete {
                    isEnabled=true
                    BaseUtils.setTvColor(view?.findViewById<TextView>(R.id.vTvCode),R.color.cl_01C6AC)
                    view?.findViewById<TextView>(R.id.vTvCode)?.text="重新获取验证码"
                }
                .subscribe()
    }

    override fun onDestroyView() {
        // Disposing here stops ticks from touching the destroyed view; unregistering pairs with
        // the register call in initView.
        mdDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun stopTime() {
        isEnabled=true
        BaseUtils.setTvColor(view?.findViewById<TextView>(R.id.vTvCode),R.color.cl_01C6AC)
        requireView().findViewById<TextView>(R.id.vTvCode).text="重新获取验证码"
        mdDisposable?.dispose()
    }

    override fun onIvLeftClick() {
        (mContext as LoginAct).onBackPressed()
    }

    fun setMobile(mobile: String) {
        this.mobile = mobile
    }

    fun setEmpty() {
        requireView().findViewById<EditText>(R.id.vEtInput).setText("")
    }
}
