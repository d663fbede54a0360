/*
 * Chooses which server environment the app uses, as an index from 0 to 3. init() applies the index
 * to HTTP and the local database status, taking a stored choice in test builds and 3 otherwise.
 * show() lets a tester pick a new index from a bottom dialog; it saves the index under the cache
 * key "change", switches the HTTP environment and restarts the IM service connection.
 */
package com.briverel.common.utils;

import androidx.fragment.app.FragmentActivity;

import com.briverel.base.BuildConfig;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.base.https.HttpProvider;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.ui.application.CommonApp;
import com.briverel.common.widget.dialog.BottomDialog;

import zcim.lib.DB.DBInterface;
import zcim.lib.IM;
import zcim.lib.imservice.IMClient;

public class ChangeNetUtils {

    public static void show(FragmentActivity act) {
        BottomDialog dialog = new BottomDialog();
        dialog.setDatas(new String[]{"开发", "测试", "预发布", "正式"});
        dialog.setonItemClickListener((view, i, s) -> {
            // Saving the index first lets the next init() pick up the same choice; the IM client
            // is disconnected before initIMService runs, so the service is set up again after
            // HttpProvider has switched.
            CacheHelper.getVal().putInt("change", i);
            HttpProvider.initEnvironment(i);
            IMClient.getInstance().disconnect(BaseApplication.app, IM.getInstance().imServiceConnector);
            CommonApp.Companion.initIMService();
        });
        dialog.show(act.getSupportFragmentManager(), "dialog");
    }

    public static void init() {
        if (BuildConfig.IS_TEST) {
            // The default 1, the second dialog item, applies when nothing has been saved yet;
            // other builds ignore any saved value and use 3, the last item.
            int type = CacheHelper.getVal().getInt("change", 1);
            HttpProvider.initEnvironment(type);
            DBInterface.instance().initStatus(type);
        } else {
            HttpProvider.initEnvironment(3);
            DBInterface.instance().initStatus(3);
        }
    }

    /**
     * Switching is offered only in test builds, matching the branch init() takes.
     */
    public static boolean isCanChange() {
        return BuildConfig.IS_TEST;
    }
}
