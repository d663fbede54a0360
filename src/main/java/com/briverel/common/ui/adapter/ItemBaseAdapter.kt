/*
 * Base for adapters over untyped items that report their view types and may receive picked
 * LocalMedia, ignored by default.
 */
package com.briverel.common.ui.adapter

import com.alibaba.android.vlayout.base.BaseAdapter
import com.luck.picture.lib.entity.LocalMedia

abstract class ItemBaseAdapter : BaseAdapter<Any>() {

    abstract fun getItemViewType(): Array<Int>?
    open fun onActivityResult(list: List<LocalMedia>) {

    }
}
