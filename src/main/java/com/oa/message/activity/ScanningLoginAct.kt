/*
 * Confirms a QR code login for the signed-in user. The QR model comes lazily from the intent and
 * the user from LoginHelper. On open, request sends one binding through the view model. Tapping
 * login sends a second binding with the plain mobile and closes once its callback runs. Cancel and
 * close just finish.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.oa.message.model.QRModel
import com.oa.message.viewmodel.ScanningLoginVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.utils.LoginHelper
import kotlinx.android.synthetic.main.act_scanning_login.*

class ScanningLoginAct : BaseActivity<ScanningLoginVM>() {

    companion object {
        fun start(act: AbsActivity, model: QRModel) {
            val intent = Intent(act, ScanningLoginAct::class.java)
            intent.putExtra("model", model)
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    // Null if the intent carried no "model" extra, in which case null is passed on as the code.
    private val model by lazy { intent.getParcelableExtra<QRModel?>("model") }
    private val user by lazy { LoginHelper.instance().user }

    override fun getViewModel(): ScanningLoginVM {
        return LViewModelProviders(ScanningLoginVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_scanning_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        RxClick.click(vBtLogin) {
            show()
            // Unlike request, this uses the mobile with no prefix, and finish runs only from the
            // callback, so the page stays open until the view model answers.
            mViewModel?.setQrCodeBindMob(model?.code, user?.mobile) {
                finish()
            }
        }
        RxClick.click(vTvCancelLogin) { finish() }
        RxClick.click(vTvClose) { finish() }
        // Called after the click handlers are set, so the first binding goes out while the page is
        // showing.
        request()
    }

    override fun request() {
        // Binding with the "1-" prefixed mobile, sent as soon as the page opens
        mViewModel?.setQrCodeBindMob(model?.code, "1-${user?.mobile}") {}
    }

    override fun setObserve() {

    }

    // Paired with the slide-in used by start, so every way out slides down.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    // Header and status bar are both off, which leaves the layout's own close and cancel views as
    // the ways out.
    override fun isUseHeader(): Boolean {
        return false
    }

    override fun isUseStatus(): Boolean {
        return false
    }
}
