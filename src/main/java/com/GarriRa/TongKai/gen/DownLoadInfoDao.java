/*
 * Maps DownLoadInfo objects to the DOWN_LOAD_INFO table, whose _id is an autoincrementing integer
 * key and whose eighteen columns follow the Properties ordinals. bindValues fills insert and
 * update statements, and readKey and the two readEntity methods build or refresh objects from a
 * cursor row. updateKeyAfterInsert writes the generated row id back into a new entity. Nullable
 * Long and String fields map to nullable columns, while the boolean and the int and long counters
 * map to NOT NULL columns and are always written. A new record is inserted with a null id and gets
 * its key from SQLite.
 */
package com.GarriRa.TongKai.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.GarriRa.TongKai.entity.DownLoadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWN_LOAD_INFO": a lesson video download (DownLoadInfo).
 */
public class DownLoadInfoDao extends AbstractDao<DownLoadInfo, Long> {

    public static final String TABLENAME = "DOWN_LOAD_INFO";

    /**
     * Properties of entity DownLoadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed, so a record that has not been stored yet can have a null id, which hasKey reports
         * as having no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property MediaId = new Property(2, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property IsDownloadFinish = new Property(3, boolean.class, "isDownloadFinish", false, "IS_DOWNLOAD_FINISH");
        public final static Property TsNumber = new Property(4, int.class, "tsNumber", false, "TS_NUMBER");
        public final static Property CurTsIndex = new Property(5, int.class, "curTsIndex", false, "CUR_TS_INDEX");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property CurDownloadLength = new Property(7, long.class, "curDownloadLength", false, "CUR_DOWNLOAD_LENGTH");
        public final static Property M3u8FileName = new Property(8, String.class, "m3u8FileName", false, "M3U8_FILE_NAME");
        public final static Property M3u8LocalDirUrl = new Property(9, String.class, "m3u8LocalDirUrl", false, "M3U8_LOCAL_DIR_URL");
        public final static Property VideoTsLocalDirUrl = new Property(10, String.class, "videoTsLocalDirUrl", false, "VIDEO_TS_LOCAL_DIR_URL");
        public final static Property TsIndexList2StrCache = new Property(11, String.class, "tsIndexList2StrCache", false, "TS_INDEX_LIST2_STR_CACHE");
        /**
         * lessonId and courseId are stored as TEXT and read back as strings, unlike the int
         * courseId and lessonId of the courseware table.
         */
        public final static Property LessonId = new Property(12, String.class, "lessonId", false, "LESSON_ID");
        public final static Property CourseId = new Property(13, String.class, "courseId", false, "COURSE_ID");
        public final static Property TotalTime = new Property(14, int.class, "totalTime", false, "TOTAL_TIME");
        public final static Property PlayTime = new Property(15, int.class, "playTime", false, "PLAY_TIME");
        public final static Property SortIndex = new Property(16, int.class, "sortIndex", false, "SORT_INDEX");
        public final static Property FileSize = new Property(17, long.class, "fileSize", false, "FILE_SIZE");
    }

    public DownLoadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing row ids that are not reused after
        // deletes. That row id becomes a new entity's key.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"URL\" TEXT," +
                "\"MEDIA_ID\" TEXT," +
                "\"IS_DOWNLOAD_FINISH\" INTEGER NOT NULL," +
                "\"TS_NUMBER\" INTEGER NOT NULL," +
                "\"CUR_TS_INDEX\" INTEGER NOT NULL," +
                "\"TITLE\" TEXT," +
                "\"CUR_DOWNLOAD_LENGTH\" INTEGER NOT NULL," +
                "\"M3U8_FILE_NAME\" TEXT," +
                "\"M3U8_LOCAL_DIR_URL\" TEXT," +
                "\"VIDEO_TS_LOCAL_DIR_URL\" TEXT," +
                "\"TS_INDEX_LIST2_STR_CACHE\" TEXT," +
                "\"LESSON_ID\" TEXT," +
                "\"COURSE_ID\" TEXT," +
                "\"TOTAL_TIME\" INTEGER NOT NULL," +
                "\"PLAY_TIME\" INTEGER NOT NULL," +
                "\"SORT_INDEX\" INTEGER NOT NULL," +
                "\"FILE_SIZE\" INTEGER NOT NULL);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table raises an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadInfo entity) {
        // The clear makes each null String or id field skipped below go in as NULL, instead of a
        // value left from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite generates the next row id. A
        // non-null id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(3, mediaId);
        }
        // The boolean is stored as 1L or 0L, and the readers turn any non-zero value back into
        // true. For example, true is written as 1 and read back as true.
        stmt.bindLong(4, entity.getIsDownloadFinish() ? 1L : 0L);
        // Primitive counters are bound without null checks because their columns are NOT NULL.
        // Properties ordinal n always goes to bind index n+1; for example fileSize, ordinal 17,
        // binds at 18.
        stmt.bindLong(5, entity.getTsNumber());
        stmt.bindLong(6, entity.getCurTsIndex());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
        stmt.bindLong(8, entity.getCurDownloadLength());

        String m3u8FileName = entity.getM3u8FileName();
        if (m3u8FileName != null) {
            stmt.bindString(9, m3u8FileName);
        }

        String m3u8LocalDirUrl = entity.getM3u8LocalDirUrl();
        if (m3u8LocalDirUrl != null) {
            stmt.bindString(10, m3u8LocalDirUrl);
        }

        String videoTsLocalDirUrl = entity.getVideoTsLocalDirUrl();
        if (videoTsLocalDirUrl != null) {
            stmt.bindString(11, videoTsLocalDirUrl);
        }

        String tsIndexList2StrCache = entity.getTsIndexList2StrCache();
        if (tsIndexList2StrCache != null) {
            stmt.bindString(12, tsIndexList2StrCache);
        }

        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(13, lessonId);
        }

        String courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindString(14, courseId);
        }
        stmt.bindLong(15, entity.getTotalTime());
        stmt.bindLong(16, entity.getPlayTime());
        stmt.bindLong(17, entity.getSortIndex());
        stmt.bindLong(18, entity.getFileSize());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadInfo entity) {
        // Both statement types share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this table's columns begin in the row, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownLoadInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow Properties order. CUR_DOWNLOAD_LENGTH and FILE_SIZE are read with
        // getLong to keep their long values, and IS_DOWNLOAD_FINISH is read with getShort and
        // compared against 0.
        return new DownLoadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mediaId
                cursor.getShort(offset + 3) != 0, // isDownloadFinish
                cursor.getInt(offset + 4), // tsNumber
                cursor.getInt(offset + 5), // curTsIndex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
                cursor.getLong(offset + 7), // curDownloadLength
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // m3u8FileName
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // m3u8LocalDirUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // videoTsLocalDirUrl
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tsIndexList2StrCache
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lessonId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // courseId
                cursor.getInt(offset + 14), // totalTime
                cursor.getInt(offset + 15), // playTime
                cursor.getInt(offset + 16), // sortIndex
                cursor.getLong(offset + 17)); // fileSize
    }

    @Override
    public void readEntity(Cursor cursor, DownLoadInfo entity, int offset) {
        // Refreshes an instance already in memory. Every column offset here must match the same
        // argument in the constructor-based readEntity above, or refreshed objects and newly
        // loaded ones would disagree.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMediaId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDownloadFinish(cursor.getShort(offset + 3) != 0);
        entity.setTsNumber(cursor.getInt(offset + 4));
        entity.setCurTsIndex(cursor.getInt(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurDownloadLength(cursor.getLong(offset + 7));
        entity.setM3u8FileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setM3u8LocalDirUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVideoTsLocalDirUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTsIndexList2StrCache(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLessonId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCourseId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTotalTime(cursor.getInt(offset + 14));
        entity.setPlayTime(cursor.getInt(offset + 15));
        entity.setSortIndex(cursor.getInt(offset + 16));
        entity.setFileSize(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownLoadInfo entity, long rowId) {
        // Stores the row id SQLite assigned, for example 1 for the first insert into a new table.
        // The entity can then be updated or deleted by that key and held in the identity scope
        // under it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownLoadInfo entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownLoadInfo entity) {
        // An entity whose id is still null counts as not yet stored. This is the case bindValues
        // handles by leaving the key NULL for SQLite to generate.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table through bindValues and refresh
        // objects through the in-place readEntity.
        return true;
    }
}
