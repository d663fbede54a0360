/*
 * init and initLocal turn a name into an absolute path and both go through the synchronized open,
 * which swaps the helper, path and session together. getDaoSession reads the session without
 * locking, so the session field is volatile. The single instance is created on first use.
 */
package com.briverel.common.helper.db.helper;

import com.briverel.base.Config;
import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.helper.db.DaoMaster;
import com.briverel.common.helper.db.DaoSession;

import java.io.File;

/**
 * Keeps the one database of the app's own tables that is in use: the user's "work_<id>.db" that
 * MainAct opens, "common" (search history and transfers), or a database file that was downloaded
 * into Config.path_cache. Opening another file closes the one before it; opening the file already
 * in use keeps it.
 */
public class DbHelper {
    private static DbHelper instance;

    /**
     * Created lazily on the first call; the lock makes two threads arriving together get one
     * instance.
     */
    public static DbHelper instance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    private DaoMaster.DevOpenHelper mHelper;
    private String mPath;
    /**
     * Volatile so that getDaoSession, which takes no lock, sees a session set by open on another
     * thread.
     */
    private volatile DaoSession mDaoSession;

    /**
     * Opens the app database of that name (in the app's database folder).
     */
    public void init(String name) {
        open(BaseApplication.app.getDatabasePath(name).getAbsolutePath());
    }

    /**
     * Opens the database file of that name in Config.path_cache, e.g. the area file fetched for
     * the address picker.
     */
    public void initLocal(String name) {
        open(new File(Config.path_cache, name).getAbsolutePath());
    }

    private synchronized void open(String path) {
        // A live session on the same path returns early, so calling init again with the same name
        // reuses the open connection.
        if (mDaoSession != null && path.equals(mPath)) return;
        // The previous helper is closed before it is replaced, so only one file stays open.
        if (mHelper != null) mHelper.close();
        mHelper = new DaoMaster.DevOpenHelper(BaseApplication.app, path);
        mPath = path;
        // getWritableDb opens the file at mPath for writing, and the new session is built on that
        // connection.
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

    /**
     * The session of the database opened last; null before any init.
     */
    public static DaoSession getDaoSession() {
        // Takes no lock and may return null until init or initLocal has run once.
        return instance().mDaoSession;
    }
}
