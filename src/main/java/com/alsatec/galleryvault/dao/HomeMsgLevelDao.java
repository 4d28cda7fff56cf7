package com.alsatec.galleryvault.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgLevel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_MSG_LEVEL" (greenDAO 3 layout, written by hand).
 */
public class HomeMsgLevelDao extends AbstractDao<HomeMsgLevel, Long> {

    public static final String TABLENAME = "HOME_MSG_LEVEL";

    /**
     * Properties of entity HomeMsgLevel; greenDAO reads them by reflection in this order.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgTypeProperty = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property levelProperty = new Property(2, Integer.class, "level", false, "LEVEL");
    }

    public HomeMsgLevelDao(DaoConfig config, HomeMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MSG_LEVEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_TYPE\" INTEGER," +
                "\"LEVEL\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeMsgLevel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeMsgLevel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeMsgLevel readEntity(Cursor cursor, int offset) {
        HomeMsgLevel entity = new HomeMsgLevel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeMsgLevel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLevel(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeMsgLevel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeMsgLevel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HomeMsgLevel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
