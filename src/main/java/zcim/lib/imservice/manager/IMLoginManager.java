package zcim.lib.imservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.Packetlistener;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.event.LoginEvent;
import zcim.lib.imservice.event.ReconnectEvent;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMLogin;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * Signs in to the message server with a login name (the mobile number) and password (the SMS
 * code), and keeps who is logged in. login() asks the login server for the message server's
 * address, connects and sends IMLoginReq; the result is posted as a LoginEvent (LOGIN_OK,
 * LOGIN_AUTH_FAILED for a wrong name or code, LOGIN_INNER_FAILED otherwise).
 */
public class IMLoginManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMLoginManager.class);
    private static IMLoginManager inst = new IMLoginManager();

    public static IMLoginManager instance() {
        return inst;
    }

    private String loginUserName;
    private String loginPwd;
    private int loginId;
    private UserEntity loginInfo;
    /** True once a login succeeded in this process: a reconnect may sign in again by itself. */
    private boolean everLogined = false;
    private boolean isKickout = false;
    private boolean loggingIn = false;
    private LoginEvent loginStatus = LoginEvent.NONE;

    private IMLoginManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        loginUserName = null;
        loginPwd = null;
        loginId = 0;
        loginInfo = null;
        everLogined = false;
        loggingIn = false;
        loginStatus = LoginEvent.NONE;
    }

    public int getLoginId() {
        return loginId;
    }

    public UserEntity getLoginInfo() {
        return loginInfo;
    }

    public LoginEvent getLoginStatus() {
        return loginStatus;
    }

    public boolean isEverLogined() {
        return everLogined;
    }

    public boolean isKickout() {
        return isKickout;
    }

    public void setKickout(boolean kickout) {
        isKickout = kickout;
    }

    private void triggerEvent(LoginEvent event) {
        loginStatus = event;
        if (IMClient.sLoginListener != null) {
            IMClient.sLoginListener.onLogin(toStatus(event));
        }
        EventBus.getDefault().postSticky(event);
    }

    private static IMClient.OnLoginListener.LoginStatus toStatus(LoginEvent event) {
        switch (event) {
            case LOGIN_OK:
                return IMClient.OnLoginListener.LoginStatus.LOGIN_SUCCESS;
            case LOGIN_AUTH_FAILED:
                return IMClient.OnLoginListener.LoginStatus.LOGIN_AUTH_FAILED;
            case LOGIN_INNER_FAILED:
                return IMClient.OnLoginListener.LoginStatus.LOGIN_INNER_FAILED;
            case LOGIN_OUT:
                return IMClient.OnLoginListener.LoginStatus.LOGIN_OUT;
            case LOCAL_LOGIN_SUCCESS:
                return IMClient.OnLoginListener.LoginStatus.LOCAL_LOGIN_SUCCESS;
            case LOCAL_LOGIN_MSG_SERVICE:
                return IMClient.OnLoginListener.LoginStatus.LOCAL_LOGIN_MSG_SERVICE;
            case PC_ONLINE:
                return IMClient.OnLoginListener.LoginStatus.PC_ONLINE;
            case PC_OFFLINE:
                return IMClient.OnLoginListener.LoginStatus.PC_OFFLINE;
            case KICK_PC_SUCCESS:
                return IMClient.OnLoginListener.LoginStatus.KICK_PC_SUCCESS;
            case KICK_PC_FAILED:
                return IMClient.OnLoginListener.LoginStatus.KICK_PC_FAILED;
            default:
                return IMClient.OnLoginListener.LoginStatus.LOGINING;
        }
    }

    /**
     * Signs in with a login name and password. An empty password for the login name stored by the
     * last login stands for that login's password (a re-login after a restart).
     */
    public void login(String userName, String password) {
        LoginSp.SpLoginIdentity identity = LoginSp.instance().getLoginIdentity();
        if (TextUtils.isEmpty(password) && identity != null && TextUtils.equals(userName, identity.getLoginName())) {
            password = identity.getPwd();
        }
        loginUserName = userName;
        loginPwd = password;
        isKickout = false;
        loggingIn = true;
        triggerEvent(LoginEvent.LOGINING);
        if (IMSocketManager.instance().isSocketConnect()) {
            reqLoginMsgServer();
        } else {
            IMSocketManager.instance().reqMsgServerAddrs();
        }
    }

    /**
     * Signs in with the stored login: its user is known at once from the local database
     * (LOCAL_LOGIN_SUCCESS) and the server login follows.
     */
    public void login(LoginSp.SpLoginIdentity identity) {
        if (identity == null) {
            triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            return;
        }
        loginId = identity.getLoginId();
        if (ctx != null) {
            DBInterface.instance().initDbHelp(ctx, loginId);
            loginInfo = DBInterface.instance().getByLoginId(loginId);
        }
        if (loginInfo != null) {
            triggerEvent(LoginEvent.LOCAL_LOGIN_SUCCESS);
        }
        login(identity.getLoginName(), identity.getPwd());
    }

    /** Signs in again with the last login name and password, or the stored login. */
    public void relogin() {
        if (!TextUtils.isEmpty(loginUserName)) {
            login(loginUserName, loginPwd);
            return;
        }
        LoginSp.SpLoginIdentity identity = LoginSp.instance().getLoginIdentity();
        if (identity != null) {
            login(identity);
        }
    }

    public void onMsgServerConnected() {
        if (loggingIn || everLogined) {
            reqLoginMsgServer();
        }
    }

    public void onMsgServerConnectFailed() {
        if (loggingIn) {
            loggingIn = false;
            triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
        }
    }

    public void onMsgServerDisconn() {
        IMHeartBeatManager.instance().onMsgServerDisconn();
        if (IMClient.sConnectionListener != null) {
            IMClient.sConnectionListener.onChanged(IMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
        if (everLogined && !isKickout) {
            EventBus.getDefault().post(ReconnectEvent.DISABLE);
        }
    }

    private void reqLoginMsgServer() {
        IMLogin.IMLoginReq req = IMLogin.IMLoginReq.newBuilder()
                .setUserName(loginUserName == null ? "" : loginUserName)
                .setPassword(loginPwd == null ? "" : loginPwd)
                .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                .setClientType(Java2ProtoBuf.getTypeByPhoneType())
                .setClientVersion("1.0")
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_LOGIN_VALUE,
                IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_USERLOGIN_VALUE, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            onRepMsgServerLogin(IMLogin.IMLoginRes.parseFrom((CodedInputStream) response));
                        } catch (IOException e) {
                            onLoginFailed(LoginEvent.LOGIN_INNER_FAILED);
                        }
                    }

                    @Override
                    public void onFaild() {
                        onLoginFailed(LoginEvent.LOGIN_INNER_FAILED);
                    }

                    @Override
                    public void onTimeout() {
                        onLoginFailed(LoginEvent.LOGIN_INNER_FAILED);
                    }
                });
    }

    private void onLoginFailed(LoginEvent event) {
        loggingIn = false;
        triggerEvent(event);
    }

    private void onRepMsgServerLogin(IMLogin.IMLoginRes res) {
        if (res.getResultCode() != IMBaseDefine.ResultType.REFUSE_REASON_NONE) {
            logger.i("login#refused: %s", res.getResultString());
            IMSocketManager.instance().disconnectMsgServer();
            onLoginFailed(res.getResultCode() == IMBaseDefine.ResultType.REFUSE_REASON_DB_VALIDATE_FAILED
                    ? LoginEvent.LOGIN_AUTH_FAILED : LoginEvent.LOGIN_INNER_FAILED);
            return;
        }
        loggingIn = false;
        loginInfo = ProtoBuf2JavaBean.getUserEntity(res.getUserInfo());
        loginId = loginInfo.getPeerId();
        everLogined = true;
        LoginSp.instance().setLoginInfo(loginUserName, loginPwd, loginId);
        onLoginOk();
        triggerEvent(LoginEvent.LOGIN_OK);
        if (IMClient.sConnectionListener != null) {
            IMClient.sConnectionListener.onChanged(IMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
    }

    /** Opens the user's database and lets the managers load the user's data. */
    private void onLoginOk() {
        if (ctx != null) {
            DBInterface.instance().close();
            DBInterface.instance().initDbHelp(ctx, loginId);
        }
        IMContactManager.instance().onNormalLoginOk();
        IMGroupManager.instance().onNormalLoginOk();
        IMSessionManager.instance().onNormalLoginOk();
        IMUnreadMsgManager.instance().onNormalLoginOk();
        IMHeartBeatManager.instance().onloginNetSuccess();
    }

    /** Pushes of the login service: kicked out, and the desktop client's state. */
    public void onPush(int cid, CodedInputStream input) throws IOException {
        switch (cid) {
            case IMBaseDefine.LoginCmdID.CID_LOGIN_KICK_USER_VALUE:
                IMLogin.IMKickUser.parseFrom(input);
                isKickout = true;
                IMSocketManager.instance().disconnectMsgServer();
                IMHeartBeatManager.instance().onMsgServerDisconn();
                triggerEvent(LoginEvent.LOGIN_OUT);
                if (IMClient.sConnectionListener != null) {
                    IMClient.sConnectionListener.onChanged(IMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
                break;
            case IMBaseDefine.LoginCmdID.CID_LOGIN_PC_LOGIN_STATUS_NOTIFY_VALUE:
                IMLogin.IMPCLoginStatusNotify notify = IMLogin.IMPCLoginStatusNotify.parseFrom(input);
                triggerEvent(notify.getLoginStat() == IMBaseDefine.UserStatType.USER_STATUS_OFFLINE
                        ? LoginEvent.PC_OFFLINE : LoginEvent.PC_ONLINE);
                break;
            default:
                break;
        }
    }

    public void reqKickPCClient() {
        IMLogin.IMKickPCClientReq req = IMLogin.IMKickPCClientReq.newBuilder().setUserId(loginId).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_LOGIN_VALUE,
                IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_KICKPCCLIENT_VALUE, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            IMLogin.IMKickPCClientRsp rsp = IMLogin.IMKickPCClientRsp.parseFrom((CodedInputStream) response);
                            triggerEvent(rsp.getResultCode() == 0 ? LoginEvent.KICK_PC_SUCCESS : LoginEvent.KICK_PC_FAILED);
                        } catch (IOException e) {
                            triggerEvent(LoginEvent.KICK_PC_FAILED);
                        }
                    }

                    @Override
                    public void onFaild() {
                        triggerEvent(LoginEvent.KICK_PC_FAILED);
                    }

                    @Override
                    public void onTimeout() {
                        triggerEvent(LoginEvent.KICK_PC_FAILED);
                    }
                });
    }

    /** Tells the server the push token of this device. */
    public void reqDeviceToken(int loginId, String deviceToken) {
        IMLogin.IMDeviceTokenReq req = IMLogin.IMDeviceTokenReq.newBuilder()
                .setUserId(loginId)
                .setDeviceToken(deviceToken == null ? "" : deviceToken)
                .setClientType(Java2ProtoBuf.getTypeByPhoneType())
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_LOGIN_VALUE,
                IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_DEVICETOKEN_VALUE);
    }

    public void logOut() {
        logOut(null);
    }

    /**
     * Signs out: tells the server, closes the connection and the database, and forgets the stored
     * login. callBack (may be null) hears the server's answer, or onFaild.
     */
    public void logOut(final ReqCallBack<String> callBack) {
        IMSocketManager.instance().sendRequest(IMLogin.IMLogoutReq.newBuilder().build(),
                IMBaseDefine.ServiceID.SID_LOGIN_VALUE, IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_LOGINOUT_VALUE,
                new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {
                        finishLogout();
                        if (callBack != null) {
                            callBack.onSuccess("");
                        }
                    }

                    @Override
                    public void onFaild() {
                        finishLogout();
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }

                    @Override
                    public void onTimeout() {
                        finishLogout();
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                });
    }

    private synchronized void finishLogout() {
        // A kick sets LOGIN_OUT but keeps the login; only a finished logout has reset loginId.
        if (loginStatus == LoginEvent.LOGIN_OUT && loginId == 0) {
            return;
        }
        IMHeartBeatManager.instance().reset();
        IMSocketManager.instance().disconnectMsgServer();
        LoginSp.instance().clear();
        IMContactManager.instance().reset();
        IMGroupManager.instance().reset();
        IMSessionManager.instance().reset();
        IMUnreadMsgManager.instance().reset();
        IMMessageManager.instance().reset();
        DBInterface.instance().close();
        reset();
        triggerEvent(LoginEvent.LOGIN_OUT);
    }
}
