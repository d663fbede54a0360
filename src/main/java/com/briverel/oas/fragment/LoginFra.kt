/*
 * Phone-number entry page of the login flow. Typing a non-blank number marks the get-code button
 * selected, and tapping it while selected stores the number on the hosting LoginAct. If isEnter()
 * is true it moves straight to page 1; otherwise it asks LoginViewModel to send an SMS code. When
 * mGetCheckInfo emits, the observer repeats the store-and-switch and posts the number on RxBus
 * with code 113. A cached fingerprint_information entry shows the fingerprint login link, and
 * ChangeNetUtils decides whether the environment switch is offered.
 */
package com.briverel.oas.fragment

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.utils.ChangeNetUtils
import com.briverel.common.widget.editview.AfterTextWatcher
import com.briverel.oas.R
import com.briverel.oas.activity.FingerprintAct
import com.briverel.oas.activity.LoginAct
import com.briverel.oas.viewmodel.LoginViewModel

class LoginFra : BaseFragment<LoginViewModel>() {

    /**
     * Cast on first use, so the fragment must be hosted by LoginAct or this throws
     * ClassCastException.
     */
    private val mLoginAct : LoginAct by lazy { mContext as LoginAct }

    override fun getViewModel(): LoginViewModel {
        return LViewModelProviders(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_login
    }

    override fun initView(savedInstanceState: Bundle?) {

        /** 手机号输入框监听 */
        requireView().findViewById<EditText>(R.id.vEtInput).addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(it: Editable?) {
                // The selected state doubles as the enabled flag checked by the click handler
                // below, and input of only spaces counts as empty.
                requireView().findViewById<TextView>(R.id.vTvGetCode).isSelected = !it?.toString()?.trim().isNullOrEmpty()
            }
        })

        /** 点击获取验证码 */
        RxClick.click(this, requireView().findViewById<TextView>(R.id.vTvGetCode)) {
            if (requireView().findViewById<TextView>(R.id.vTvGetCode).isSelected) {
                mLoginAct.setMobile(requireView().findViewById<EditText>(R.id.vEtInput).text.toString().trim())
                if (mLoginAct.isEnter()) mLoginAct.setCurrentItem(1)
                else {
                    show()
                    // Nothing changes page here; on success mGetCheckInfo fires and setObserve
                    // finishes the switch to page 1.
                    mViewModel?.getCheckCode(requireView().findViewById<EditText>(R.id.vEtInput).text.toString().trim(), 1)
                }
            }
        }

        // Any non-empty value means fingerprint login was set up before; the stored content is not
        // read here.
        val vStr = CacheHelper.getVal().getString("fingerprint_information", "")
        if (!vStr.isNullOrEmpty())
        {
            BaseUtils.setVisible(requireView().findViewById(R.id.vTvZwLogin), 1)
            RxClick.click(requireView().findViewById(R.id.vTvZwLogin)) {
                FingerprintAct.start(mContext)
            }
        }
        else
        {
            BaseUtils.setVisible(requireView().findViewById(R.id.vTvZwLogin),-1)
        }


        if (ChangeNetUtils.isCanChange()) {
            requireView().findViewById<TextView>(R.id.mTvChangeEnv).visibility = View.VISIBLE
            RxClick.click(this, requireView().findViewById(R.id.mTvChangeEnv)) {
                ChangeNetUtils.show(mContext as FragmentActivity)
            }
        }

    }

    override fun setObserve() {
        observe(mViewModel?.mGetCheckInfo) {
            // Re-reads the input field instead of using the emitted value, so the field's current
            // text is what gets stored and posted.
            val mobile = requireView().findViewById<EditText>(R.id.vEtInput).text.toString().trim()
            mLoginAct.setMobile(mobile)
            mLoginAct.setCurrentItem(1)
            RxBus.instance().post(113,mobile)
        }
    }
}
