/*
 * Maps PowerStationEntity objects to rows of the POWER_STATION_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id in column _id. createTable and dropTable manage the schema.
 * bindValues copies entity fields into insert or update statements. readKey and readEntity turn
 * cursor rows back into keys and objects, and updateKeyAfterInsert stores the new row id in the
 * entity. The column order is shared by Properties, the CREATE TABLE text, the bind positions and
 * the cursor offsets, so a column change must be made in all four.
 */
package cn.elmelin.suncharger.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.elmelin.suncharger.greendao.entity.PowerStationEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POWER_STATION_ENTITY".
 */
public class PowerStationEntityDao extends AbstractDao<PowerStationEntity, Long> {

    /**
     * Table name used by the base class to build its SQL; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "POWER_STATION_ENTITY";

    /**
     * Properties of entity PowerStationEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal. That ordinal equals the
         * cursor offset used in readEntity and is one less than the bind position in bindValues;
         * the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean fields, bookable here and history below, are stored as INTEGER 1 or 0.
         */
        public final static Property Bookable = new Property(1, boolean.class, "bookable", false, "BOOKABLE");
        public final static Property SlowAvailableChargers = new Property(2, int.class, "slowAvailableChargers", false, "SLOW_AVAILABLE_CHARGERS");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property DcFastChargers = new Property(4, int.class, "dcFastChargers", false, "DC_FAST_CHARGERS");
        /**
         * Only the String and Long properties (id, lonLat, stationName, stationPhone, addr,
         * stationId) map to nullable columns; every primitive property has a NOT NULL column.
         */
        public final static Property LonLat = new Property(5, String.class, "lonLat", false, "LON_LAT");
        public final static Property SlowChargers = new Property(6, int.class, "slowChargers", false, "SLOW_CHARGERS");
        public final static Property RapidChargers = new Property(7, int.class, "rapidChargers", false, "RAPID_CHARGERS");
        public final static Property StationDist = new Property(8, double.class, "stationDist", false, "STATION_DIST");
        public final static Property StationName = new Property(9, String.class, "stationName", false, "STATION_NAME");
        public final static Property StationPhone = new Property(10, String.class, "stationPhone", false, "STATION_PHONE");
        public final static Property RapidAvailableChargers = new Property(11, int.class, "rapidAvailableChargers", false, "RAPID_AVAILABLE_CHARGERS");
        public final static Property Addr = new Property(12, String.class, "addr", false, "ADDR");
        public final static Property StationId = new Property(13, Long.class, "stationId", false, "STATION_ID");
        public final static Property History = new Property(14, boolean.class, "history", false, "HISTORY");
    }


    /**
     * Used without a session; the two-argument form also hands the DaoSession to the base class.
     */
    public PowerStationEntityDao(DaoConfig config) {
        super(config);
    }
    
    public PowerStationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the key when an inserted row leaves position 1
        // unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"POWER_STATION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOKABLE\" INTEGER NOT NULL ," + // 1: bookable
                "\"SLOW_AVAILABLE_CHARGERS\" INTEGER NOT NULL ," + // 2: slowAvailableChargers
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"DC_FAST_CHARGERS\" INTEGER NOT NULL ," + // 4: dcFastChargers
                "\"LON_LAT\" TEXT," + // 5: lonLat
                "\"SLOW_CHARGERS\" INTEGER NOT NULL ," + // 6: slowChargers
                "\"RAPID_CHARGERS\" INTEGER NOT NULL ," + // 7: rapidChargers
                "\"STATION_DIST\" REAL NOT NULL ," + // 8: stationDist
                "\"STATION_NAME\" TEXT," + // 9: stationName
                "\"STATION_PHONE\" TEXT," + // 10: stationPhone
                "\"RAPID_AVAILABLE_CHARGERS\" INTEGER NOT NULL ," + // 11: rapidAvailableChargers
                "\"ADDR\" TEXT," + // 12: addr
                "\"STATION_ID\" INTEGER," + // 13: stationId
                "\"HISTORY\" INTEGER NOT NULL );"); // 14: history
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POWER_STATION_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement through the greenDAO Database abstraction; the SQLiteStatement
     * overload below does the same for the Android statement, and both must keep identical
     * positions. Bind position is column ordinal plus one: for example, addr (ordinal 12) binds at
     * 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PowerStationEntity entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Clearing first therefore leaves each skipped position NULL instead of carrying the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, so on insert SQLite assigns the next key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(2, entity.getBookable() ? 1L: 0L);
        stmt.bindLong(3, entity.getSlowAvailableChargers());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getDcFastChargers());
 
        String lonLat = entity.getLonLat();
        if (lonLat != null) {
            stmt.bindString(6, lonLat);
        }
        stmt.bindLong(7, entity.getSlowChargers());
        stmt.bindLong(8, entity.getRapidChargers());
        stmt.bindDouble(9, entity.getStationDist());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(10, stationName);
        }
 
        String stationPhone = entity.getStationPhone();
        if (stationPhone != null) {
            stmt.bindString(11, stationPhone);
        }
        stmt.bindLong(12, entity.getRapidAvailableChargers());
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(13, addr);
        }
 
        Long stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindLong(14, stationId);
        }
        stmt.bindLong(15, entity.getHistory() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PowerStationEntity entity) {
        // Same positions and null handling as the Database overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBookable() ? 1L: 0L);
        stmt.bindLong(3, entity.getSlowAvailableChargers());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getDcFastChargers());
 
        String lonLat = entity.getLonLat();
        if (lonLat != null) {
            stmt.bindString(6, lonLat);
        }
        stmt.bindLong(7, entity.getSlowChargers());
        stmt.bindLong(8, entity.getRapidChargers());
        stmt.bindDouble(9, entity.getStationDist());
 
        String stationName = entity.getStationName();
        if (stationName != null) {
            stmt.bindString(10, stationName);
        }
 
        String stationPhone = entity.getStationPhone();
        if (stationPhone != null) {
            stmt.bindString(11, stationPhone);
        }
        stmt.bindLong(12, entity.getRapidAvailableChargers());
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(13, addr);
        }
 
        Long stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindLong(14, stationId);
        }
        stmt.bindLong(15, entity.getHistory() ? 1L: 0L);
    }

    /**
     * Reads only the key column at offset, giving null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row whose first column sits at offset, so these columns need
     * not start at cursor column 0. For example, offset 3 reads id at 3 and history at 17.
     * Nullable String and Long columns become null; primitive columns are read directly.
     */
    @Override
    public PowerStationEntity readEntity(Cursor cursor, int offset) {
        PowerStationEntity entity = new PowerStationEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // bookable
            cursor.getInt(offset + 2), // slowAvailableChargers
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // dcFastChargers
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lonLat
            cursor.getInt(offset + 6), // slowChargers
            cursor.getInt(offset + 7), // rapidChargers
            cursor.getDouble(offset + 8), // stationDist
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // stationName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // stationPhone
            cursor.getInt(offset + 11), // rapidAvailableChargers
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // addr
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // stationId
            cursor.getShort(offset + 14) != 0 // history
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, with the same column
     * order and null rules as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, PowerStationEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookable(cursor.getShort(offset + 1) != 0);
        entity.setSlowAvailableChargers(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setDcFastChargers(cursor.getInt(offset + 4));
        entity.setLonLat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSlowChargers(cursor.getInt(offset + 6));
        entity.setRapidChargers(cursor.getInt(offset + 7));
        entity.setStationDist(cursor.getDouble(offset + 8));
        entity.setStationName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStationPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRapidAvailableChargers(cursor.getInt(offset + 11));
        entity.setAddr(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStationId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setHistory(cursor.getShort(offset + 14) != 0);
     }
    
    /**
     * Called after an insert with the SQLite row id, which for this INTEGER PRIMARY KEY table
     * equals _id. Writing it into the entity lets later updates and deletes locate the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PowerStationEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields null. Otherwise it returns the id, which stays null until the entity is
     * inserted or given an id.
     */
    @Override
    public Long getKey(PowerStationEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity; true means the entity already carries an id.
     */
    @Override
    public boolean hasKey(PowerStationEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
