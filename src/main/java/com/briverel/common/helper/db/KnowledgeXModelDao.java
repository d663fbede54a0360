/*
 * Maps KnowledgeXModel objects to rows of KNOWLEDGE_XMODEL. The table has seventeen columns: a
 * local AUTO_ID key, a UNIQUE text ID, descriptive text columns, and progress and status numbers.
 * Column order is shared by Properties, the CREATE TABLE text, the 1-based bind indexes and the
 * 0-based cursor offsets, so a new column must take the same position in all four. Rows are
 * written by bindValues and read back by readEntity.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.db.knowledge.KnowledgeXModel;

/**
 * DAO for table "KNOWLEDGE_XMODEL": Downloaded knowledge files (KnowledgeHelper, DownloaderManager). ID is unique, so insertOrReplace of an entry replaces
 * the row kept for the same server id.
 */
public class KnowledgeXModelDao extends AbstractDao<KnowledgeXModel, Long> {

    public static final String TABLENAME = "KNOWLEDGE_XMODEL";

    /**
     * Properties of entity KnowledgeXModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position; Status, with ordinal 16, is bound at
         * index 17 and read at offset + 16.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "AUTO_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property KnowledgeId = new Property(2, String.class, "knowledgeId", false, "KNOWLEDGE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property FileFormat = new Property(5, String.class, "fileFormat", false, "FILE_FORMAT");
        /**
         * UPLOAD_TIME and SIZE are kept as text, as given, with no conversion in this DAO.
         */
        public final static Property UploadTime = new Property(6, String.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property SizeStr = new Property(8, String.class, "sizeStr", false, "SIZE_STR");
        public final static Property Url = new Property(9, String.class, "url", false, "URL");
        /**
         * ENABLE_OPERATE holds the boolean as the integer 1 or 0.
         */
        public final static Property EnableOperate = new Property(10, boolean.class, "enableOperate", false, "ENABLE_OPERATE");
        public final static Property OperationAuth = new Property(11, String.class, "operationAuth", false, "OPERATION_AUTH");
        public final static Property ApplyStatus = new Property(12, int.class, "applyStatus", false, "APPLY_STATUS");
        public final static Property AbsolutePath = new Property(13, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        /**
         * PROGRESS_SIZE is a long and PROGRESS is an int, while SIZE above is text; this DAO keeps
         * no link between them.
         */
        public final static Property ProgressSize = new Property(14, long.class, "progressSize", false, "PROGRESS_SIZE");
        public final static Property Progress = new Property(15, int.class, "progress", false, "PROGRESS");
        public final static Property Status = new Property(16, int.class, "status", false, "STATUS");
    }

    public KnowledgeXModelDao(DaoConfig config) {
        super(config);
    }

    public KnowledgeXModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because of UNIQUE on ID, a plain insert of an object whose ID is already stored fails
        // with a constraint error. SQLite's UNIQUE still lets many rows have a NULL ID.
        db.execSQL("CREATE TABLE " + constraint + "\"KNOWLEDGE_XMODEL\" (" + //
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"KNOWLEDGE_ID\" TEXT ," + // 2: knowledgeId
                "\"NAME\" TEXT ," + // 3: name
                "\"TYPE\" TEXT ," + // 4: type
                "\"FILE_FORMAT\" TEXT ," + // 5: fileFormat
                "\"UPLOAD_TIME\" TEXT ," + // 6: uploadTime
                "\"SIZE\" TEXT ," + // 7: size
                "\"SIZE_STR\" TEXT ," + // 8: sizeStr
                "\"URL\" TEXT ," + // 9: url
                "\"ENABLE_OPERATE\" INTEGER NOT NULL ," + // 10: enableOperate
                "\"OPERATION_AUTH\" TEXT ," + // 11: operationAuth
                "\"APPLY_STATUS\" INTEGER NOT NULL ," + // 12: applyStatus
                "\"ABSOLUTE_PATH\" TEXT ," + // 13: absolutePath
                "\"PROGRESS_SIZE\" INTEGER NOT NULL ," + // 14: progressSize
                "\"PROGRESS\" INTEGER NOT NULL ," + // 15: progress
                "\"STATUS\" INTEGER NOT NULL);"); // 16: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KNOWLEDGE_XMODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KnowledgeXModel entity) {
        // clearBindings matters here because eleven nullable text columns are skipped when null,
        // and each must end up as NULL, not as the previous object's value.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // An unbound AUTO_ID is NULL, so SQLite picks the next key; a set one is written as
            // given.
            stmt.bindLong(1, autoId);
        }

        String id = entity.getId();
        if (id != null) {
            // ID is the column the UNIQUE constraint checks, and a null here adds no conflict.
            stmt.bindString(2, id);
        }

        String knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindString(3, knowledgeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String fileFormat = entity.getFileFormat();
        if (fileFormat != null) {
            stmt.bindString(6, fileFormat);
        }

        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(7, uploadTime);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }

        String sizeStr = entity.getSizeStr();
        if (sizeStr != null) {
            stmt.bindString(9, sizeStr);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
        // Stored as 1 for true and 0 for false.
        stmt.bindLong(11, entity.getEnableOperate() ? 1L : 0L);

        String operationAuth = entity.getOperationAuth();
        if (operationAuth != null) {
            stmt.bindString(12, operationAuth);
        }
        stmt.bindLong(13, entity.getApplyStatus());

        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(14, absolutePath);
        }
        // The last three are primitives and are always bound, since their columns are NOT NULL.
        stmt.bindLong(15, entity.getProgressSize());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getStatus());
    }

    /**
     * Same bindings for a plain SQLiteStatement; any change to one overload must be copied to the
     * other, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KnowledgeXModel entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String knowledgeId = entity.getKnowledgeId();
        if (knowledgeId != null) {
            stmt.bindString(3, knowledgeId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String fileFormat = entity.getFileFormat();
        if (fileFormat != null) {
            stmt.bindString(6, fileFormat);
        }

        String uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindString(7, uploadTime);
        }

        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }

        String sizeStr = entity.getSizeStr();
        if (sizeStr != null) {
            stmt.bindString(9, sizeStr);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(10, url);
        }
        stmt.bindLong(11, entity.getEnableOperate() ? 1L : 0L);

        String operationAuth = entity.getOperationAuth();
        if (operationAuth != null) {
            stmt.bindString(12, operationAuth);
        }
        stmt.bindLong(13, entity.getApplyStatus());

        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(14, absolutePath);
        }
        stmt.bindLong(15, entity.getProgressSize());
        stmt.bindLong(16, entity.getProgress());
        stmt.bindLong(17, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, and a NULL AUTO_ID gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KnowledgeXModel readEntity(Cursor cursor, int offset) {
        // Creates an empty object and fills it through the three-argument readEntity, so both read
        // paths take columns the same way.
        KnowledgeXModel entity = new KnowledgeXModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KnowledgeXModel entity, int offset) {
        // Example: with offset 0, ID comes from column 1, URL from column 9 and STATUS from column
        // 16. A query whose entity columns start at column 4 passes offset 4, and everything
        // shifts by four.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKnowledgeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileFormat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploadTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSizeStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Any non-zero ENABLE_OPERATE reads as true.
        entity.setEnableOperate(cursor.getShort(offset + 10) != 0);
        entity.setOperationAuth(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setApplyStatus(cursor.getInt(offset + 12));
        entity.setAbsolutePath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // PROGRESS_SIZE is read as a long and PROGRESS as an int, matching how they were bound.
        entity.setProgressSize(cursor.getLong(offset + 14));
        entity.setProgress(cursor.getInt(offset + 15));
        entity.setStatus(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(KnowledgeXModel entity, long rowId) {
        // Puts the row id from the insert into autoId, and later updates and deletes find the row
        // through it.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KnowledgeXModel entity) {
        if (entity != null) {
            // A null entity gives a null key.
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KnowledgeXModel entity) {
        // An object with no autoId counts as never inserted; one read back from the table always
        // has it.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
