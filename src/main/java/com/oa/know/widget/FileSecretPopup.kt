/*
 * Shows a shadowed drop-down list of secret levels with an extra leading row, and reports the
 * tapped row to the caller. setData fills the inner adapter, and the adapter tracks the
 * highlighted row and forwards taps. The popup's own handler then records the selection, dismisses
 * itself and calls the callback set by setItemClick. getSelectedItem returns the last choice other
 * than the leading row, or null.
 */
package com.oa.know.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.oa.know.R
import com.oa.know.model.SecretLevelModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.widget.shape.view.ShapeTextView
import kotlinx.android.synthetic.main.popup_file_secret.view.*

class FileSecretPopup(val ctx: Context) : PartShadowPopupView(ctx) {

    private val mFileSecretAdapter by lazy { FileSecretAdapter() }

    // Null until a row other than the first is tapped, and set back to null when the first row is
    // tapped.
    private var selectedModel: SecretLevelModel? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_file_secret
    }

    override fun onCreate() {
        super.onCreate()
        vRvContent.adapter = mFileSecretAdapter

        mFileSecretAdapter.setItemClick { position, model ->
            // Position 0 is the "all" entry, which clears the selection
            if (position == 0) {
                selectedModel = null
            } else {
                selectedModel = model
            }
            // Dismissal is requested before the caller's callback runs.
            dismiss()
            onclick?.invoke(position, model)
        }
    }

    private var onclick: ((Int, SecretLevelModel) -> Unit)? = null

    fun setItemClick(onclick: (Int, SecretLevelModel) -> Unit): FileSecretPopup {
        this.onclick = onclick
        return this
    }

    fun setData(list: List<SecretLevelModel>?): FileSecretPopup {
        mFileSecretAdapter.clear()
        // The leading row is rebuilt on every call so it always sits at position 0, which the
        // click handler treats specially; the adapter's highlight index is not reset here.
        mFileSecretAdapter.add(SecretLevelModel().apply {
            value = "全部"
        })
        mFileSecretAdapter.notifyItems(list)
        return this
    }

    fun getSelectedItem(): SecretLevelModel? {
        return selectedModel
    }

    inner class FileSecretAdapter : BaseAdapter<SecretLevelModel>() {

        /**
         * Starts at 0, so the leading row is highlighted before any tap.
         */
        private var index = 0

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_file_secret
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: SecretLevelModel) {
            val vTvName = holder.getView<ShapeTextView>(R.id.vTvName)
            val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)

            vTvName.text = model.value
            if (index == position) {
                BaseUtils.setTvColor(vTvName, R.color.cl_01C6AC)
                BaseUtils.setVisible(vIvFlag, 1)
            } else {
                BaseUtils.setTvColor(vTvName, R.color.cl_7B8290)
                BaseUtils.setVisible(vIvFlag, -1)
            }
        }

        private var onclick: ((Int, SecretLevelModel) -> Unit)? = null

        fun setItemClick(onclick: (Int, SecretLevelModel) -> Unit) {
            this.onclick = onclick
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: SecretLevelModel) {
            // Tapping the row that is already highlighted returns early, so neither callback runs
            // and the popup stays open; e.g. with index 0, tapping row 0 does nothing.
            if (index == pos) return
            index = pos
            notifyDataSetChanged()
            onclick?.invoke(pos, model)
        }
    }
}
