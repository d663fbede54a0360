/*
 * Ends the user's session in two ways that share one order: disconnect the IM client, clear
 * transfer, search and user data on a background thread, then wipe the IM database and post RxBus
 * events on the UI thread once that clearing is done.
 */
package com.oa.my.utils

import com.briverel.base.base.application.BaseApplication
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.db.search.SearchHelper
import com.briverel.common.helper.db.upload.TransferHelper
import com.briverel.common.utils.LoginHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import zcim.lib.DB.DBInterface
import zcim.lib.IM
import zcim.lib.imservice.IMClient

object LoginOutHelper {
    /**
     * 异地登录
     */
    fun kitchLogin() {
        // Only this path drops the cached fingerprint entry and calls logout before disconnecting.
        CacheHelper.getVal().remove("fingerprint_information")
        IMClient.getInstance().logout()
        IMClient.getInstance().disconnect(BaseApplication.app, IM.getInstance().imServiceConnector)
        // Posted before any data is cleared, unlike exitLogin, which posts 10001 only after the
        // clearing.
        RxBus.instance().post(10001, 1)
        doAsync {
            TransferHelper.instance().deleteAll()//清空数据
            SearchHelper.instance().deleteAll()//清空搜索数据
            LoginHelper.instance().logout()//清空用户数据
            uiThread {
                DBInterface.instance().deleteAll()
                RxBus.instance().post(10002, 1)
            }
        }
    }

    /**
     * 注销登录
     */
    fun exitLogin() {
        IMClient.getInstance().disconnect(BaseApplication.app, IM.getInstance().imServiceConnector)
        doAsync {
            TransferHelper.instance().deleteAll()//清空数据
            SearchHelper.instance().deleteAll()//清空搜索数据
            LoginHelper.instance().logout()//清空用户数据
            uiThread {
                DBInterface.instance().deleteAll()
                // Both events follow the database wipe; 10002 carries 2 here versus 1 in
                // kitchLogin.
                RxBus.instance().post(10001, 1)
                RxBus.instance().post(10002, 2)
            }
        }
    }
}
