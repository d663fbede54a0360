/*
 * Keeps the last IM login in one preferences file through a process-wide object. Callers get it
 * with instance() and must call init(ctx) once before use; then they write with setLoginInfo, read
 * with getLoginIdentity and wipe with clear. Before init every write is dropped and every read
 * gives null.
 */
package zcim.lib.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The last IM login (name, password and user id), kept for re-login. sharedPreferences stays null
 * until {@link #init(Context)} ran in this process.
 */
public class LoginSp {
    private static final String fileName = "login.ini";
    private static final String KEY_LOGIN_NAME = "loginName";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_LOGIN_ID = "loginId";

    private static LoginSp loginSp = null;
    private SharedPreferences sharedPreferences;

    public static LoginSp instance() {
        if (loginSp == null) {
            synchronized (LoginSp.class) {
                if (loginSp == null) {
                    loginSp = new LoginSp();
                }
            }
        }
        return loginSp;
    }

    private LoginSp() {
    }

    public void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Null until init ran.
     */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * All three values go in one edit, so a reader never sees a name from one login with an id
     * from another. apply() updates memory at once and writes the file in the background.
     */
    public void setLoginInfo(String userName, String pwd, int loginId) {
        if (sharedPreferences == null) {
            return;
        }
        sharedPreferences.edit()
                .putString(KEY_LOGIN_NAME, userName)
                .putString(KEY_PWD, pwd)
                .putInt(KEY_LOGIN_ID, loginId)
                .apply();
    }

    /** Forgets the stored login (after a logout). */
    public void clear() {
        if (sharedPreferences != null) {
            // clear() removes every key in login.ini, so anything else stored in that file goes
            // too.
            sharedPreferences.edit().clear().apply();
        }
    }

    /** The stored login, or null when there is none. */
    public SpLoginIdentity getLoginIdentity() {
        if (sharedPreferences == null) {
            return null;
        }
        String userName = sharedPreferences.getString(KEY_LOGIN_NAME, null);
        String pwd = sharedPreferences.getString(KEY_PWD, null);
        int loginId = sharedPreferences.getInt(KEY_LOGIN_ID, 0);
        // A missing id reads as 0, so 0 means no login. pwd is not checked: name "a", no password
        // and id 5 give an identity with a null password.
        if (TextUtils.isEmpty(userName) || loginId == 0) {
            return null;
        }
        return new SpLoginIdentity(userName, pwd, loginId);
    }

    public static class SpLoginIdentity {
        private String loginName;
        private String pwd;
        private int loginId;

        public SpLoginIdentity(String mUserName, String mPwd, int mLoginId) {
            loginName = mUserName;
            pwd = mPwd;
            loginId = mLoginId;
        }

        public int getLoginId() {
            return loginId;
        }

        /**
         * Changes only this object; the stored id stays until setLoginInfo is called again.
         */
        public void setLoginId(int loginId) {
            this.loginId = loginId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
