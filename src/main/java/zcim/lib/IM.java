/*
 * Acts as a lazily created singleton facade over IMClient: most calls simply forward to
 * IMClient.getInstance() and pass this object's imServiceConnector so the client can reach the
 * bound service. The constructor installs IMClient callbacks for connection status and incoming
 * messages. Those callbacks, and the connector's own callbacks, look up the listener fields at the
 * moment an event fires and pass the event on. A listener that is null at that moment makes the
 * event get dropped. Callers therefore set listeners before calling init, connect or login if they
 * need the earliest events.
 */
package zcim.lib;

import android.content.Context;

import java.util.List;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.DB.sp.ConfigurationSp;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.entity.RecentInfo;
import zcim.lib.imservice.entity.TextMessage;
import zcim.lib.imservice.support.IMServiceConnector;
import zcim.lib.listener.OnContactClickListener;
import zcim.lib.listener.OnReadClickListener;
import zcim.lib.listener.OnReceiveMsgListener;
import zcim.lib.listener.OnServiceLoginListener;
import zcim.lib.listener.OnServiceStatusChangeListener;
import zcim.lib.listener.OnShareClickListener;

/**
 * 对外提供接口
 */
public class IM {

    /**
     * Holds the only instance handed out by getInstance; it is created on the first call, and that
     * is when the constructor's IMClient callbacks get installed.
     */
    private static IM mInstance;

    /**
     * These public fields are read each time an event fires, so replacing one affects only later
     * events. The contact, read and share listeners are only stored in this class and are never
     * invoked here.
     */
    public OnContactClickListener onContactClickListener;
    public OnReadClickListener onReadClickListener;
    public OnShareClickListener onShareClickListener;
    public OnServiceStatusChangeListener onServiceStatusListener;
    public OnServiceLoginListener onServiceLoginListener;
    public OnReceiveMsgListener onReceiveMsgListener;

    /**
     *  IMService连接
     */
    public IMServiceConnector imServiceConnector = new IMServiceConnector() {
        // Reports a plain DISCONNECTED, with no kick-out check like the one done in the IMClient
        // status callback below.
        @Override
        public void onServiceDisconnected() {
            if (onServiceStatusListener != null) {
                onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.DISCONNECTED);
            }

        }

        // The login listener is notified first, and only then does the status listener receive
        // CONNECTED, so login handling runs before any status-driven UI update.
        @Override
        public void onIMServiceConnected() {
            if (onServiceLoginListener != null) {
                onServiceLoginListener.onServiceLogin();
            }
            if (onServiceStatusListener != null) {
                onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.CONNECTED);
            }
        }
    };

    /**
     * The callbacks are registered through IMClient's static setters. They are in place as soon as
     * getInstance first runs, even before init has been called.
     */
    private IM() {
        IMClient.setConnectionStatusListener(new IMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(IMClient.ConnectionStatusListener.ConnectionStatus status) {
                if (onServiceStatusListener != null) {
                    // Maps IMClient's ConnectionStatus one to one onto OnServiceStatus, except
                    // that DISCONNECTED is split into two outcomes below; any status not listed
                    // here produces no event.
                    switch (status) {
                        case CONNECTED:
                            onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.CONNECTED);
                            break;
                        case CONNECTING:
                            onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.CONNECTING);
                            break;
                        case DISCONNECTED:
                            // Asks IMClient through the connector whether the disconnect was a
                            // kick-out, so the listener can tell KICKED_OFFLINE_BY_OTHER_CLIENT
                            // apart from an ordinary disconnect.
                            if (IMClient.getInstance().isKickout(imServiceConnector)) {
                                onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                            } else {
                                onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.DISCONNECTED);
                            }
                            break;
                        case NETWORK_UNAVAILABLE:
                            onServiceStatusListener.OnServiceStatusChange(OnServiceStatusChangeListener.OnServiceStatus.NETWORK_UNAVAILABLE);
                            break;
                    }
                }
            }
        });
        // Single and batched deliveries both go to the listener's overloaded onReceiveMsgListener,
        // with the list passed through unchanged.
        IMClient.setOnReceiveMessageListener(new IMClient.OnReceiveMessageListener() {
            @Override
            public void onMessageReceived(MessageEntity messageEntity) {
                if (onReceiveMsgListener != null) {
                    onReceiveMsgListener.onReceiveMsgListener(messageEntity);
                }
            }

            @Override
            public void onMessageReceived(List<MessageEntity> messageEntitys) {
                if (onReceiveMsgListener != null) {
                    onReceiveMsgListener.onReceiveMsgListener(messageEntitys);
                }
            }
        });
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static IM getInstance() {
        if (mInstance == null) {
            mInstance = new IM();
        }
        return mInstance;
    }

    public void init(Context context) {
        IMClient.getInstance().init(context, imServiceConnector);
    }

    /**
     * Same as init(Context), but also passes socketFactoryName through to IMClient.
     */
    public void init(Context context, String socketFactoryName) {
        IMClient.getInstance().init(context, imServiceConnector, socketFactoryName);
    }

    public boolean getLoginController() {
        return IMClient.getInstance().getLoginController(imServiceConnector);
    }

    public boolean isConnected() {
        return IMClient.getInstance().isConnected(imServiceConnector);
    }

    public void connect(Context context) {
        IMClient.getInstance().connect(context, imServiceConnector);
    }

    public void disconnect(Context context) {
        IMClient.getInstance().disconnect(context, imServiceConnector);
    }

    public LoginSp.SpLoginIdentity getLoginIdentity() {
        return IMClient.getInstance().getLoginIdentity(imServiceConnector);
    }

    public void login(LoginSp.SpLoginIdentity loginIdentity) {
        IMClient.getInstance().login(imServiceConnector, loginIdentity);
    }

    /**
     * Unlike the other calls here, this one does not pass the connector to IMClient.
     */
    public void logout() {
        IMClient.getInstance().logout();
    }

    public void login(String name, String pwd) {
        IMClient.getInstance().login(imServiceConnector, name, pwd);
    }

    public ConfigurationSp getConfigSp() {
        return IMClient.getInstance().getConfigSp(imServiceConnector);
    }

    public int getTotalUnreadCount() {
        return IMClient.getInstance().getTotalUnreadCount(imServiceConnector);
    }

    public boolean isUserDataReady(){
        return IMClient.getInstance().isUserDataReady(imServiceConnector);
    }

    public UserEntity getLoginInfo(){
        return IMClient.getInstance().getLoginInfo(imServiceConnector);
    }

    public PeerEntity findPeerEntity(int orgId,String name,String url,int contactType){
        return IMClient.getInstance().findPeerEntity(imServiceConnector, orgId, name, url,contactType);
    }

    /**
     * Resolves the sender and the peer again on every send; id is passed as the orgId of
     * findPeerEntity. For example, sendText(5, "a", "u", "hi", t) looks up findPeerEntity(5, "a",
     * "u", t) and then sends "hi" to that peer.
     */
    public void sendText(int id, String name, String url, String text, int contactType) {
        TextMessage textMessage = TextMessage.buildForSend(text, getInstance().getLoginInfo(), getInstance().findPeerEntity(id, name, url,contactType));
        IMClient.getInstance().sendText(imServiceConnector, textMessage);
    }

    public void updateContactInfo(int orgId, String name, String url) {
        IMClient.getInstance().updateContactInfo(imServiceConnector, orgId, name, url);
    }

    /**
     * Deletes the contact, then walks the recent-session list and asks IMClient to remove every
     * session whose peer id equals orgId. If several sessions match, each one of them is requested
     * for removal.
     */
    public void deleteContactInfo(int orgId, String name, String url) {
        IMClient.getInstance().deleteContactInfo(imServiceConnector, orgId, name, url);
        List<RecentInfo> recentInfo = IMClient.getInstance().getRecentListInfo(imServiceConnector);
        for (RecentInfo info : recentInfo) {
            if (info.getPeerId() == orgId) {
                IMClient.getInstance().reqRemoveSession(imServiceConnector, info);
            }
        }
    }

    /**
     * The setters have the same effect as assigning the public fields directly.
     */
    public void setOnContactClickListener(OnContactClickListener listener) {
        this.onContactClickListener = listener;
    }

    public void setOnReadClickListener(OnReadClickListener listener) {
        this.onReadClickListener = listener;
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.onShareClickListener = listener;
    }

    public void setOnServiceStatusListener(OnServiceStatusChangeListener listener) {
        this.onServiceStatusListener = listener;
    }

    public void setOnServiceLoginListener(OnServiceLoginListener listener) {
        this.onServiceLoginListener = listener;
    }

    public void setOnReceiveMsgListener(OnReceiveMsgListener listener) {
        this.onReceiveMsgListener = listener;
    }

}
