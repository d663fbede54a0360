/*
 * Wraps the IM singleton for starting, connecting, logging in, disconnecting and checking unread
 * messages. initService must run first to give IM its server address. initIMListener registers
 * callbacks so that each service login event runs connectService again. connectService either
 * connects when no connection is up, or, when connected and Config.isLogin is set, logs in with
 * the mobile of the user held by LoginHelper and an empty second argument. The status and message
 * listeners registered here do nothing.
 */
package com.briverel.common.utils;

import android.content.Context;

import com.briverel.base.Config;
import com.briverel.common.ui.model.ContactModel;

import java.util.List;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.IM;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.listener.OnReceiveMsgListener;
import zcim.lib.listener.OnServiceLoginListener;
import zcim.lib.listener.OnServiceStatusChangeListener;

public class IMHelper
{

    private IMHelper()
    {
    }


    private static IMHelper mInstance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static IMHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new IMHelper();
        }
        return mInstance;
    }


    public void initIMListener(final Context ctx)
    {
        IM.getInstance().setOnServiceLoginListener(new OnServiceLoginListener()
        {
            @Override
            public void onServiceLogin()
            {
                // Each login event from the service goes back through connectService, which logs
                // in only if a connection is up.
                connectService(ctx);
            }
        });

        IM.getInstance().setOnServiceStatusListener(new OnServiceStatusChangeListener()
        {
            @Override
            public void OnServiceStatusChange(OnServiceStatus onServiceStatus)
            {
            }
        });
        IM.getInstance().setOnReceiveMsgListener(new OnReceiveMsgListener()
        {
            @Override
            public void onReceiveMsgListener(MessageEntity messageEntity)
            {

            }

            @Override
            public void onReceiveMsgListener(List<MessageEntity> messageEntities)
            {

            }
        });
    }

    public void initService(Context ctx, String address)
    {
        IM.getInstance().init(ctx.getApplicationContext(), address);
    }

    public void connectService(Context ctx)
    {
        if (IM.getInstance().isConnected())
        {
            if (Config.isLogin)
            {
                // This relies on LoginHelper holding a user whenever Config.isLogin is true.
                ContactModel userModel = LoginHelper.instance().getUser();
                IM.getInstance().login(userModel.getMobile(), "");
            }
        }
        else
        {
            IM.getInstance().connect(ctx.getApplicationContext());
        }
    }

    public void reLogin()
    {
        IMLoginManager.instance().relogin();
    }


    public void disconnectService(Context ctx)
    {
        if (IM.getInstance().isConnected())
        {
            // Disconnecting is skipped when no connection is up.
            IM.getInstance().disconnect(ctx.getApplicationContext());
        }
    }

    public void logoutService()
    {
        IM.getInstance().logout();
    }

    public boolean hasUnreadCount()
    {
        // The unread total is consulted only while connected; otherwise the result is false.
        return IM.getInstance().isConnected() && IM.getInstance().getTotalUnreadCount() > 0;
    }

}
