/*
 * Holds the logged-in user in memory, mirrors it in CacheHelper under the key "user", and keeps
 * Config.isLogin in step with it. intoLogin stores a fresh login and initLogin restores one from
 * the cache. Both then initialize the per-user database through DBInterface with the user's
 * integer id. logout deletes the picture cache directory, clears the whole cache and drops the
 * in-memory user. update changes one profile field and rewrites the cached copy. intoLoginEnter
 * sets an in-memory user with id "1" without caching it or initializing the database.
 */
package com.briverel.common.utils;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.briverel.base.Config;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.cache.CacheHelper;
import com.briverel.common.ui.application.CommonApp;
import com.briverel.common.ui.model.ContactModel;

import zcim.lib.DB.DBInterface;

public class LoginHelper
{
    public static LoginHelper instance()
    {
        return LoginHelper.Holder.ins;
    }

    static class Holder
    {
        static LoginHelper ins = new LoginHelper();
    }

    private ContactModel mUserModel;


    /**
     * 成功后进行缓存
     *
     * @param user user
     */
    public void intoLogin(ContactModel user)
    {
        // The user is cached before the flag and the field are set, so a later initLogin can
        // restore this login.
        CacheHelper.getVar().putModel("user", user);
        Config.isLogin = true;
        this.mUserModel = user;
        if(Config.isLogin)
        {
            //初始化数据库
            DBInterface.instance().initDbHelp(CommonApp.app,getUser().getIdInt());
        }
    }

    public void intoLoginEnter()
    {
        mUserModel = new ContactModel();
        mUserModel.setId("1");
        Config.isLogin = true;
    }

    /**
     * 是否是监管平台
     *
     * @return true:监管
     */
    public boolean isModeManager()
    {
        return mUserModel.getMode() == 1;
    }

    /**
     * @param type 0:icon,1:signature,2：telephone,3：Email
     */
    public void update(String value, int type)
    {
        // Before login, or after logout, nothing is changed and nothing is cached.
        ContactModel userModel = mUserModel;
        if (userModel == null) {
            return;
        }
        // A type outside 0 to 3 changes no field but still rewrites the cached user.
        switch(type)
        {
            case 0:
                userModel.setIcon(value);
                break;
            case 1:
                userModel.setSignature(value);
                break;
            case 2:
                userModel.setTelephone(value);
                break;
            case 3:
                userModel.setEmail(value);
                break;
        }
        CacheHelper.getVar().putModel("user", mUserModel);
    }

    public ContactModel getUser()
    {
        return mUserModel;
    }

    public String getId()
    {
        if (mUserModel != null)
        {
            return mUserModel.getId();
        }
        // Callers get an empty string rather than null when no user is held.
        return "";
    }

    public boolean isDepartmentHead(String cloudAdmin)
    {
        if (mUserModel != null)
        {
            return mUserModel.isDepartmentHead(cloudAdmin);
        }
        return false;
    }


    /**
     * 从缓存恢复登录状态
     */
    public void initLogin()
    {
        ContactModel model = CacheHelper.getVar().getModel("user", ContactModel.class);
        // The presence of a cached user alone decides the login state; a missing entry means
        // logged out.
        Config.isLogin = (model != null);
        this.mUserModel = model;
        if(Config.isLogin)
        {
            //初始化数据库
            DBInterface.instance().initDbHelp(CommonApp.app,getUser().getIdInt());
        }
    }

    /**
     * 登出
     */
    public void logout()
    {
        PictureFileUtils.deleteAllCacheDirFile(BaseApplication.app);
        // The whole cache is cleared, not only the "user" key.
        CacheHelper.getVar().clear();
        Config.isLogin = false;
        mUserModel = null;
    }
}
