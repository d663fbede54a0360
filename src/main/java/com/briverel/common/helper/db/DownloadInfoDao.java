/*
 * Maps DownloadInfo objects to rows of DOWNLOAD_INFO. createTable and dropTable shape the table,
 * bindValues writes an object into a statement, and readEntity fills an object from a cursor. The
 * key methods tie the object's id to the row id. Column order is the same in Properties, the
 * CREATE TABLE text, the bind indexes and the cursor offsets, and it must stay so.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.filedown.DownloadInfo;

/**
 * DAO for table "DOWNLOAD_INFO": Cloud file downloads (DownloadHelper).
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, so ordinal n is bind index n + 1
         * and cursor column offset + n; the fourth argument marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property ContentLength = new Property(3, long.class, "contentLength", false, "CONTENT_LENGTH");
        public final static Property ReadLength = new Property(4, long.class, "readLength", false, "READ_LENGTH");
        public final static Property DownStatus = new Property(5, int.class, "downStatus", false, "DOWN_STATUS");
        public final static Property Progress = new Property(6, long.class, "progress", false, "PROGRESS");
        public final static Property IsComplete = new Property(7, boolean.class, "isComplete", false, "IS_COMPLETE");
    }

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id, URL and FILE_NAME may hold NULL; the other columns are NOT NULL, matching the
        // primitive fields that are always bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"FILE_NAME\" TEXT ," + // 2: fileName
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 3: contentLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 4: readLength
                "\"DOWN_STATUS\" INTEGER NOT NULL ," + // 5: downStatus
                "\"PROGRESS\" INTEGER NOT NULL ," + // 6: progress
                "\"IS_COMPLETE\" INTEGER NOT NULL);"); // 7: isComplete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // greenDAO reuses compiled statements, so without clearBindings a null url or fileName
        // skipped below would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, that is NULL, and SQLite then assigns the next
            // AUTOINCREMENT value to _id.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getContentLength());
        stmt.bindLong(5, entity.getReadLength());
        stmt.bindLong(6, entity.getDownStatus());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getIsComplete() ? 1L : 0L);
    }

    /**
     * Same bindings for a plain Android SQLiteStatement; both overloads must change together,
     * index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
        stmt.bindLong(4, entity.getContentLength());
        stmt.bindLong(5, entity.getReadLength());
        stmt.bindLong(6, entity.getDownStatus());
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getIsComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and a NULL _id reads as null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        DownloadInfo entity = new DownloadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Example: with offset 2, _id is read from column 2 and FILE_NAME from column 4. Nullable
        // text columns are checked with isNull so they stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentLength(cursor.getLong(offset + 3));
        entity.setReadLength(cursor.getLong(offset + 4));
        entity.setDownStatus(cursor.getInt(offset + 5));
        entity.setProgress(cursor.getLong(offset + 6));
        // Any non-zero stored value reads back as true.
        entity.setIsComplete(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Writes the row id SQLite assigned back into the object, so later updates and deletes can
        // find the row by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // An object whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
