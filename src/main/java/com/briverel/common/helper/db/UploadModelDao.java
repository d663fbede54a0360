/*
 * Maps UploadModel objects to rows of UPLOAD_MODEL for greenDAO's AbstractDao, which calls these
 * overrides when it inserts, updates and loads. Text fields are nullable and bound only when set;
 * the int fields and the two long byte counts are NOT NULL and always bound. Each ordinal in
 * Properties fixes a column's position in createTable, its bind slot (ordinal + 1) and its cursor
 * offset (offset + ordinal), and these must stay in step across createTable, both bindValues
 * overloads and readEntity. SQLite's autoincrement supplies the key on insert, and
 * updateKeyAfterInsert writes it into the entity.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.fileup.UploadModel;

/**
 * DAO for table "UPLOAD_MODEL": Cloud uploads still to finish (UploadService, UploadCloudManager).
 */
public class UploadModelDao extends AbstractDao<UploadModel, Long> {

    /**
     * Table name used by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "UPLOAD_MODEL";

    /**
     * Properties of entity UploadModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field unique is stored in column UNIQUE_KEY, so raw SQL must use that column name,
         * as Properties.Unique does.
         */
        public final static Property Unique = new Property(1, String.class, "unique", false, "UNIQUE_KEY");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property RealPath = new Property(5, String.class, "realPath", false, "REAL_PATH");
        public final static Property Info = new Property(6, String.class, "info", false, "INFO");
        /**
         * contentLength and uploadLength are long, so byte counts above the int range (over about
         * 2 GB) still fit.
         */
        public final static Property ContentLength = new Property(7, long.class, "contentLength", false, "CONTENT_LENGTH");
        public final static Property UploadLength = new Property(8, long.class, "uploadLength", false, "UPLOAD_LENGTH");
        public final static Property UpStatus = new Property(9, int.class, "upStatus", false, "UP_STATUS");
        public final static Property Guid = new Property(10, String.class, "guid", false, "GUID");
    }

    public UploadModelDao(DaoConfig config) {
        super(config);
    }

    public UploadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the ordinal order of Properties; e.g. CONTENT_LENGTH is the eighth
        // column, ordinal 7.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UNIQUE_KEY\" TEXT ," + // 1: unique
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"FILE_NAME\" TEXT ," + // 3: fileName
                "\"PATH\" TEXT ," + // 4: path
                "\"REAL_PATH\" TEXT ," + // 5: realPath
                "\"INFO\" TEXT ," + // 6: info
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 7: contentLength
                "\"UPLOAD_LENGTH\" INTEGER NOT NULL ," + // 8: uploadLength
                "\"UP_STATUS\" INTEGER NOT NULL ," + // 9: upStatus
                "\"GUID\" TEXT);"); // 10: guid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadModel entity) {
        // Clearing first matters because null text fields skip their bind; otherwise a slot would
        // keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns the next autoincrement key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String unique = entity.getUnique();
        if (unique != null) {
            stmt.bindString(2, unique);
        }
        // type is a primitive int bound to slot 3 every time, with no null check.
        stmt.bindLong(3, entity.getType());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String realPath = entity.getRealPath();
        if (realPath != null) {
            stmt.bindString(6, realPath);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(7, info);
        }
        // The long counts and upStatus are bound every time; contentLength at ordinal 7 goes to
        // slot 8.
        stmt.bindLong(8, entity.getContentLength());
        stmt.bindLong(9, entity.getUploadLength());
        stmt.bindLong(10, entity.getUpStatus());

        // guid has ordinal 10, so it goes to the last slot, 11.
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(11, guid);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload; any change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String unique = entity.getUnique();
        if (unique != null) {
            stmt.bindString(2, unique);
        }
        stmt.bindLong(3, entity.getType());

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String realPath = entity.getRealPath();
        if (realPath != null) {
            stmt.bindString(6, realPath);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(7, info);
        }
        stmt.bindLong(8, entity.getContentLength());
        stmt.bindLong(9, entity.getUploadLength());
        stmt.bindLong(10, entity.getUpStatus());

        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(11, guid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this row's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadModel readEntity(Cursor cursor, int offset) {
        UploadModel entity = new UploadModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadModel entity, int offset) {
        // Each field reads offset + ordinal, e.g. info at ordinal 6 from offset + 6, NULL text
        // becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnique(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getLong keeps the full 64-bit byte count; the NOT NULL column needs no isNull check.
        entity.setContentLength(cursor.getLong(offset + 7));
        entity.setUploadLength(cursor.getLong(offset + 8));
        entity.setUpStatus(cursor.getInt(offset + 9));
        entity.setGuid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadModel entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so later updates and deletes target
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadModel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadModel entity) {
        // True only when the entity carries a row id, which it gets from an insert or a read.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
