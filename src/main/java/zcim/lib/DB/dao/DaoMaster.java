/*
 * Sets up the IM database through greenDAO. It registers the five entity DAOs so their
 * configurations fill daoConfigMap, creates or drops their tables, and opens DaoSessions that
 * build each DAO from those configurations. The open helpers call createAllTables on a new
 * database file. DevOpenHelper also drops and recreates everything on an upgrade.
 */
package zcim.lib.DB.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the IM database (schema version 1): creates the tables and hands out sessions.
 * Written by hand in greenDAO's generated form.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * The flag goes to every DAO's createTable. onCreate passes false, since a new file has no
     * tables.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserEntityDao.createTable(db, ifNotExists);
        GroupEntityDao.createTable(db, ifNotExists);
        DepartmentEntityDao.createTable(db, ifNotExists);
        SessionEntityDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UserEntityDao.dropTable(db, ifExists);
        GroupEntityDao.dropTable(db, ifExists);
        DepartmentEntityDao.dropTable(db, ifExists);
        SessionEntityDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a plain SQLiteDatabase in greenDAO's StandardDatabase.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered DAO class gets a DaoConfig in daoConfigMap, and DaoSession looks these
        // up by class.
        registerDaoClass(UserEntityDao.class);
        registerDaoClass(GroupEntityDao.class);
        registerDaoClass(DepartmentEntityDao.class);
        registerDaoClass(SessionEntityDao.class);
        registerDaoClass(MessageEntityDao.class);
    }

    /** A session without an identity cache: each query reads fresh entities. */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    /**
     * The identity scope type decides whether a session caches the entities it has loaded.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database file is new. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // All stored rows are lost on an upgrade, since every table is dropped before it is
            // created again.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
