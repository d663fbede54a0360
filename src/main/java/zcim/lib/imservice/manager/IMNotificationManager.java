/*
 * Decides, for each incoming message, whether to notify and then shows one notification per
 * session. A message is skipped when it is the user's own, when push is off, when the session's
 * unread entry is forbidden, or when the user's configuration shields the session. The sender's
 * name comes from the contact manager. An app listener on IMClient takes precedence; otherwise the
 * app's creator builds a Notification, posted under the session's id, which
 * cancelSessionNotifications removes later. Nothing happens while the inherited ctx is null.
 */
package zcim.lib.imservice.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.briverel.common.helper.cache.CacheHelper;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.DB.sp.ConfigurationSp;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.entity.UnreadEntity;

/**
 * Notifications of received messages. The app draws them: IMClient's OnNotificationListener is
 * told of each message of a session that is not shielded, or, without one, the app's
 * OnCreateNotionListener builds the notification that is posted. One notification per session.
 */
public class IMNotificationManager extends IMManager {
    private static IMNotificationManager inst = new IMNotificationManager();

    public static IMNotificationManager instance() {
        return inst;
    }

    private IMNotificationManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }

    /**
     * The same key always gives the same id, so each new message of a session replaces its earlier
     * notification, and cancel finds it again by key alone.
     */
    public static int notificationId(String sessionKey) {
        return sessionKey.hashCode();
    }

    public void onRecvMessage(MessageEntity msg) {
        // The 新消息通知 switch of the settings ("push": 1 on, 0 off).
        if (ctx == null || msg.getFromId() == IMLoginManager.instance().getLoginId() || CacheHelper.getVal().getInt("push", 1) != 1) {
            return;
        }
        String sessionKey = msg.getSessionKey();
        UnreadEntity unread = IMUnreadMsgManager.instance().findUnread(sessionKey);
        // Only a forbidden flag on an existing unread entry silences the session; a session with
        // no unread entry still notifies.
        if (unread != null && unread.isForbidden()) {
            return;
        }
        int loginId = IMLoginManager.instance().getLoginId();
        // The shield setting is stored per login id, so it is checked only once a user is logged
        // in; with loginId 0 the check is skipped and the message notifies.
        if (loginId > 0 && ConfigurationSp.instance(ctx, loginId).isShileSession(sessionKey)) {
            return;
        }
        UserEntity sender = IMContactManager.instance().findContact(msg.getFromId());
        // A sender not among the contacts shows as its numeric id, e.g. "1024".
        String name = sender != null ? sender.getName() : String.valueOf(msg.getFromId());
        // A listener, when set, gets the raw parts and draws the notification itself, and the
        // built-in posting below is never reached.
        if (IMClient.sNotificationListener != null) {
            IMClient.sNotificationListener.showNotification(sessionKey, name, msg.getFromId(), msg.getMessageDisplay());
            return;
        }
        IMClient.OnCreateNotionListener creator = IMClient.getInstance().getOnCreateNotionListener();
        if (creator == null) {
            return;
        }
        // The creator gets one text such as "Ann: hello" and may return null, in which case
        // nothing is posted.
        Notification notification = creator.getNotification(name + ": " + msg.getMessageDisplay());
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            manager.notify(notificationId(sessionKey), notification);
        }
    }

    public void cancelSessionNotifications(String sessionKey) {
        if (ctx == null || sessionKey == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId(sessionKey));
        }
    }
}
