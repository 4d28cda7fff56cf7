package com.alsatec.galleryvault.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_MSG_ITEM" (greenDAO 3 layout, written by hand).
 */
public class HomeMsgItemDao extends AbstractDao<HomeMsgItem, Long> {

    public static final String TABLENAME = "HOME_MSG_ITEM";

    /**
     * Properties of entity HomeMsgItem; greenDAO reads them by reflection in this order.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgTypeProperty = new Property(1, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property hasHomeMsgProperty = new Property(2, Boolean.class, "hasHomeMsg", false, "HAS_HOME_MSG");
        public final static Property levelProperty = new Property(3, Integer.class, "level", false, "LEVEL");
        public final static Property defautLevelProperty = new Property(4, Integer.class, "defautLevel", false, "DEFAUT_LEVEL");
        public final static Property openTimeProperty = new Property(5, String.class, "openTime", false, "OPEN_TIME");
        public final static Property ignoreTimeProperty = new Property(6, String.class, "ignoreTime", false, "IGNORE_TIME");
        public final static Property lastModifyProperty = new Property(7, Integer.class, "lastModify", false, "LAST_MODIFY");
    }

    public HomeMsgItemDao(DaoConfig config, HomeMsgDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MSG_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_TYPE\" INTEGER," +
                "\"HAS_HOME_MSG\" INTEGER," +
                "\"LEVEL\" INTEGER," +
                "\"DEFAUT_LEVEL\" INTEGER," +
                "\"OPEN_TIME\" TEXT," +
                "\"IGNORE_TIME\" TEXT," +
                "\"LAST_MODIFY\" INTEGER);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeMsgItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }
        Boolean hasHomeMsg = entity.getHasHomeMsg();
        if (hasHomeMsg != null) {
            stmt.bindLong(3, hasHomeMsg ? 1L : 0L);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(4, level);
        }
        Integer defautLevel = entity.getDefautLevel();
        if (defautLevel != null) {
            stmt.bindLong(5, defautLevel);
        }
        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(6, openTime);
        }
        String ignoreTime = entity.getIgnoreTime();
        if (ignoreTime != null) {
            stmt.bindString(7, ignoreTime);
        }
        Integer lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindLong(8, lastModify);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeMsgItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(2, msgType);
        }
        Boolean hasHomeMsg = entity.getHasHomeMsg();
        if (hasHomeMsg != null) {
            stmt.bindLong(3, hasHomeMsg ? 1L : 0L);
        }
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(4, level);
        }
        Integer defautLevel = entity.getDefautLevel();
        if (defautLevel != null) {
            stmt.bindLong(5, defautLevel);
        }
        String openTime = entity.getOpenTime();
        if (openTime != null) {
            stmt.bindString(6, openTime);
        }
        String ignoreTime = entity.getIgnoreTime();
        if (ignoreTime != null) {
            stmt.bindString(7, ignoreTime);
        }
        Integer lastModify = entity.getLastModify();
        if (lastModify != null) {
            stmt.bindLong(8, lastModify);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeMsgItem readEntity(Cursor cursor, int offset) {
        HomeMsgItem entity = new HomeMsgItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeMsgItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHasHomeMsg(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDefautLevel(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOpenTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIgnoreTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModify(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeMsgItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeMsgItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HomeMsgItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
