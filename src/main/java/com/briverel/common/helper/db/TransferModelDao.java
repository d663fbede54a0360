/*
 * Maps TransferModel objects to rows of TRANSFER_MODEL for greenDAO's AbstractDao, which calls
 * these overrides when it inserts, updates and loads. The eleven columns split into nullable text
 * fields, bound only when set, and primitive int fields that are NOT NULL and always bound. A
 * column's ordinal in Properties decides its place in createTable, its bind slot (ordinal + 1) and
 * its cursor offset (offset + ordinal), so adding or moving a field means changing all three
 * together with the two bindValues overloads.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.db.upload.TransferModel;

/**
 * DAO for table "TRANSFER_MODEL": Cloud transfer records (TransferHelper).
 */
public class TransferModelDao extends AbstractDao<TransferModel, Long> {

    /**
     * Table name used by the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "TRANSFER_MODEL";

    /**
     * Properties of entity TransferModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive int properties (total, progress, status, type, cloudType) match the NOT NULL
         * columns below, since an int field cannot hold null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property Total = new Property(2, int.class, "total", false, "TOTAL");
        public final static Property Progress = new Property(3, int.class, "progress", false, "PROGRESS");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Path = new Property(6, String.class, "path", false, "PATH");
        public final static Property RealPath = new Property(7, String.class, "realPath", false, "REAL_PATH");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property CloudInfo = new Property(9, String.class, "cloudInfo", false, "CLOUD_INFO");
        public final static Property CloudType = new Property(10, int.class, "cloudType", false, "CLOUD_TYPE");
    }

    public TransferModelDao(DaoConfig config) {
        super(config);
    }

    public TransferModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here is the ordinal order of Properties; e.g. CLOUD_TYPE is the eleventh
        // column, ordinal 10.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_NAME\" TEXT ," + // 1: fileName
                "\"TOTAL\" INTEGER NOT NULL ," + // 2: total
                "\"PROGRESS\" INTEGER NOT NULL ," + // 3: progress
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"PATH\" TEXT ," + // 6: path
                "\"REAL_PATH\" TEXT ," + // 7: realPath
                "\"URL\" TEXT ," + // 8: url
                "\"CLOUD_INFO\" TEXT ," + // 9: cloudInfo
                "\"CLOUD_TYPE\" INTEGER NOT NULL);"); // 10: cloudType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferModel entity) {
        // Clearing first matters because null text fields skip their bind; otherwise a slot would
        // keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns the next autoincrement key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        // Primitive ints are bound every time with no null check, widened to long for bindLong.
        stmt.bindLong(3, entity.getTotal());
        stmt.bindLong(4, entity.getProgress());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getType());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String realPath = entity.getRealPath();
        if (realPath != null) {
            stmt.bindString(8, realPath);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        String cloudInfo = entity.getCloudInfo();
        if (cloudInfo != null) {
            stmt.bindString(10, cloudInfo);
        }
        // cloudType has ordinal 10, so it goes to slot 11 (slot = ordinal + 1).
        stmt.bindLong(11, entity.getCloudType());
    }

    /**
     * Same binding as the DatabaseStatement overload; any change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        stmt.bindLong(3, entity.getTotal());
        stmt.bindLong(4, entity.getProgress());
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getType());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(7, path);
        }

        String realPath = entity.getRealPath();
        if (realPath != null) {
            stmt.bindString(8, realPath);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        String cloudInfo = entity.getCloudInfo();
        if (cloudInfo != null) {
            stmt.bindString(10, cloudInfo);
        }
        stmt.bindLong(11, entity.getCloudType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this row's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransferModel readEntity(Cursor cursor, int offset) {
        TransferModel entity = new TransferModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransferModel entity, int offset) {
        // Each field reads offset + ordinal, e.g. realPath at ordinal 7 from offset + 7, NULL text
        // becoming null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No isNull check: the column is NOT NULL and the field is a primitive int.
        entity.setTotal(cursor.getInt(offset + 2));
        entity.setProgress(cursor.getInt(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRealPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCloudInfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCloudType(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(TransferModel entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so later updates and deletes target
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransferModel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransferModel entity) {
        // True only when the entity carries a row id, which it gets from an insert or a read.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
