/*
 * Verification-code screen for the mobile number passed in the "mobile" extra. Each typed
 * character is copied into one of four boxes, and once four characters are entered an IM login
 * starts with the mobile and the code. The login result arrives as SocketEvent or LoginEvent on
 * the main thread: a failure clears the input and shows a prompt, while success posts to RxBus,
 * finishes this screen and opens MainAct. A 60-second countdown controls isEnabled, which gates
 * the resend link, and the view model's mGetCheckInfo result restarts the countdown.
 */
package com.briverel.oas.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.oas.R
import com.briverel.oas.viewmodel.LoginViewModel
import de.greenrobot.event.EventBus
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.act_code_ver.*
import zcim.lib.IM
import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.SocketEvent

class CodeVerAct : BaseActivity<LoginViewModel>() {
    override fun getViewModel(): LoginViewModel =
        LViewModelProviders(LoginViewModel::class.java)

    /**
     * Null when the extra is missing; the resend request then sends an empty string.
     */
    private val mobile: String? by lazy { intent.getStringExtra("mobile") }
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("")
        vTvMobile.text = "验证码已发送至 +86 $mobile"
        //输入验证码
        RxClick.click(this, vLyInput) { BaseUtils.showSoftinput(vEtInput) }
        //重新获取验证码
        RxClick.click(this, vTvCode) {
            // Taps are ignored while the countdown runs; isEnabled turns true again only on
            // countdown completion, stopTime, or a failed connection or login.
            if (isEnabled) {
                show()
                mViewModel?.getCheckCode(mobile ?: "", 1)
            }
        }
        vEtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing every box first keeps them in step when characters are deleted, e.g.
                // going from "123" to "12" empties the third box.
                reset()
                val code = s.toString()
                if (code.length > 0) {
                    vTvCode1.text = code[0].toString()
                }
                if (code.length > 1) {
                    vTvCode2.text = code[1].toString()
                }
                if (code.length > 2) {
                    vTvCode3.text = code[2].toString()
                }
                // Login fires only at exactly four characters, e.g. "1234" fills all four boxes
                // and calls login("mobile", "1234").
                if (code.length == 4) {//四个数字
                    vTvCode4.text = code[3].toString()
                    show()
                    IM.getInstance().login(mobile, code)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        startTime()
        vLyInput.postDelayed({
            BaseUtils.showSoftinput(vEtInput)
        }, 200)
        EventBus.getDefault().register(this)
    }

    fun reset() {
        vTvCode1.text = ""
        vTvCode2.text = ""
        vTvCode3.text = ""
        vTvCode4.text = ""
    }

    override fun setObserve() {
        // After a successful resend, the old countdown is disposed before a new one starts, so two
        // timers never write to vTvCode at once.
        observe(mViewModel?.mGetCheckInfo) {
            BaseUtils.setVisible(vTvPrompt, -1)
            mdDisposable?.dispose()
            startTime()
        }
    }

    /**
     * IM事件
     */
    fun onEventMainThread(event: SocketEvent) {
        when (event) {
            // Both failures re-enable resend, and setText("") triggers afterTextChanged, which
            // empties all four boxes.
            SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED,
            SocketEvent.CONNECT_MSG_SERVER_FAILED -> {
                isEnabled = true
                vEtInput.setText("")
                dismiss()
                vTvPrompt.text = "网络连接失败,请重试"
                BaseUtils.setVisible(vTvPrompt, 1)
            }
            else -> {

            }
        }
    }

    /**
     * IM事件
     */
    fun onEventMainThread(loginEvent: LoginEvent) {
        when (loginEvent) {
            // Handled like a connection failure, but with the wrong-code prompt instead.
            LoginEvent.LOGIN_INNER_FAILED, LoginEvent.LOGIN_AUTH_FAILED -> {
                isEnabled = true
                vEtInput.setText("")
                dismiss()
                vTvPrompt.text = "验证码错误，请重新输入"
                BaseUtils.setVisible(vTvPrompt, 1)
            }
            // Success: the screen finishes before MainAct opens, so back navigation does not
            // return here.
            LoginEvent.LOGIN_OK, LoginEvent.LOCAL_LOGIN_MSG_SERVICE -> {
                dismiss()
                RxBus.instance().post(35, 1)
                finish()
                MainAct.start(this)
            }
            else -> {

            }
        }
    }

    /**
     * Holds the running countdown so setObserve and stopTime can cancel it.
     */
    var mdDisposable: Disposable? = null
    private var isEnabled: Boolean = false//是否可点击
    private fun startTime() {
        //延时0秒，间隔1秒发射，共60次，每秒回调一次doOnNext，完成后回调doOnComplete
        mdDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                isEnabled = false
                BaseUtils.setTvColor(vTvCode, R.color.cl_00020D)
                vTvCode.text = "${60 - it} 秒后重新获取验证码"
            }
            .doOnComplete {
                isEnabled = true
                BaseUtils.setTvColor(vTvCode, R.color.cl_01C6AC)
                vTvCode?.text = "重新获取验证码"
            }
            .subscribe()
    }

    override fun onDestroy() {
        // Removes the registration made in initView, and stopTime disposes the timer so no tick
        // touches views after destruction.
        EventBus.getDefault().unregister(this)
        stopTime()
        super.onDestroy()
    }

    private fun stopTime() {
        isEnabled = true
        BaseUtils.setTvColor(vTvCode, R.color.cl_01C6AC)
        vTvCode.text = "重新获取验证码"
        mdDisposable?.dispose()
    }

    override fun getLayoutId(): Int = R.layout.act_code_ver

    companion object {
        /**
         * Launches this screen from an AbsActivity, passing the number under the "mobile" key read
         * by the mobile field.
         */
        fun start(
            act: AbsActivity,
            mobile: String
        ) {
            val intent = Intent(act, CodeVerAct::class.java)
            intent.putExtra("mobile", mobile)
            act.startActivity(intent)
        }
    }
}
