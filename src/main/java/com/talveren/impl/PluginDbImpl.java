/*
 * Stores the app's local data in one SQLite file of seven tables, opened lazily through
 * SQLiteOpenHelper. Each public method gets a readable or writable database, builds ContentValues
 * with the small store, group and cmd helpers, and reads rows through cursor readers that map
 * columns by their position in the SELECT. Writes that touch many rows (setDevices, addStoreList,
 * deleteGroupsByHomeId) run in one transaction, so they apply whole or not at all. Scene rows are
 * linked to their command rows by two keys, the row id and scene_id, and several interface methods
 * simply forward to another one.
 */
package com.talveren.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.db.StoreDbBean;
import com.talveren.manager.PluginDb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The local SQLite database: the devices seen last, the installed plugins, the device pages'
 * key/value store, Bluetooth mesh sub-devices, device folders, and scenes with their commands.
 */
public class PluginDbImpl extends SQLiteOpenHelper implements PluginDb {
    /**
     * The file name and schema version handed to SQLiteOpenHelper; the helper compares VERSION
     * with the version stored in the file to choose between onCreate and onUpgrade.
     */
    private static final String NAME = "appliances.db";
    private static final int VERSION = 1;

    public PluginDbImpl(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, on the first getReadableDatabase or
     * getWritableDatabase call; a schema change here reaches existing installs only through a
     * higher VERSION and onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // mac is the primary key, so there is at most one row per device; group_id ties a device
        // to a device_groups id and is -1 for rows written without it.
        db.execSQL("CREATE TABLE devices (mac TEXT PRIMARY KEY, mid TEXT, main_mac TEXT, name TEXT, svr TEXT,"
                + " group_id INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE plugins (mid TEXT PRIMARY KEY, version TEXT, head_status TEXT, control_status TEXT)");
        // UNIQUE (mac, key) lets CONFLICT_REPLACE in addStore and addStoreList overwrite a page's
        // value instead of adding a second row.
        db.execSQL("CREATE TABLE store (id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT NOT NULL, key TEXT NOT NULL,"
                + " value TEXT, UNIQUE (mac, key))");
        db.execSQL("CREATE TABLE ble_mesh (id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, blehash INTEGER,"
                + " ble_sig TEXT, dev_name INTEGER, dev_adr TEXT)");
        db.execSQL("CREATE TABLE device_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, groupname TEXT,"
                + " devicecount INTEGER NOT NULL DEFAULT 0)");
        // A scene has both an integer id and a text scene_id; scene_cmds rows point at it through
        // group_cmd_id (the id) or group_scene_id (the scene_id).
        db.execSQL("CREATE TABLE scene_groups (id INTEGER PRIMARY KEY AUTOINCREMENT, scene_id TEXT, groupname TEXT,"
                + " cmdcount INTEGER NOT NULL DEFAULT 0, home_id INTEGER NOT NULL DEFAULT -1)");
        db.execSQL("CREATE TABLE scene_cmds (id INTEGER PRIMARY KEY AUTOINCREMENT, group_cmd_id INTEGER,"
                + " group_scene_id TEXT, mac TEXT, cmdjson TEXT, remark TEXT, dat TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<DeviceBean> getDevices() {
        return readDevices(getReadableDatabase().rawQuery("SELECT mac, mid, main_mac, name, svr, group_id FROM devices", null));
    }

    @Override
    public void setDevices(Collection<DeviceBean> devices) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The whole table is replaced, so devices missing from the collection are gone
            // afterwards; if any step throws, endTransaction runs without
            // setTransactionSuccessful, the work rolls back and the old rows stay.
            db.delete("devices", null, null);
            for (DeviceBean bean : devices) {
                ContentValues values = new ContentValues();
                values.put("mac", bean.getMac());
                values.put("mid", bean.getMid());
                values.put("main_mac", bean.getMainMac());
                values.put("name", bean.getDeviceName());
                values.put("svr", bean.getSvr());
                values.put("group_id", bean.getGroupId());
                // insert reports a failure as -1 instead of throwing, so with two beans of the
                // same mac the first is kept and the second is dropped.
                db.insert("devices", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Maps each row of a SELECT of mac, mid, main_mac, name, svr, group_id, in that order, onto a
     * DeviceBean, so every caller's query must keep that column order. The cursor is closed here
     * even when a getter throws.
     */
    private static List<DeviceBean> readDevices(Cursor c) {
        List<DeviceBean> list = new ArrayList<DeviceBean>();
        try {
            while (c.moveToNext()) {
                DeviceBean bean = new DeviceBean();
                bean.setMac(c.getString(0));
                bean.setMid(c.getString(1));
                bean.setMainMac(c.getString(2));
                bean.setDeviceName(c.getString(3));
                bean.setSvr(c.getString(4));
                bean.setGroupId(c.getInt(5));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public List<PluginsDbBean> getPlugins() {
        List<PluginsDbBean> list = new ArrayList<PluginsDbBean>();
        // Columns are read by index, so the SELECT order must match the order of the PluginsDbBean
        // constructor's arguments.
        Cursor c = getReadableDatabase().rawQuery("SELECT mid, version, head_status, control_status FROM plugins", null);
        try {
            while (c.moveToNext()) {
                list.add(new PluginsDbBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public void addPlugin(PluginsDbBean bean) {
        ContentValues values = new ContentValues();
        values.put("mid", bean.getMid());
        values.put("version", bean.getVersion());
        values.put("head_status", bean.getHeadStatusJson());
        values.put("control_status", bean.getControlStatusJson());
        // mid is the primary key, so CONFLICT_REPLACE swaps a plugin's whole row: adding the same
        // mid twice keeps only the second version and statuses.
        getWritableDatabase().insertWithOnConflict("plugins", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void updatePlugin(String version, String mid, String headStatusJson, String controlStatusJson) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("head_status", headStatusJson);
        values.put("control_status", controlStatusJson);
        // Changes only an existing row; for a mid not yet in the table nothing is written, unlike
        // addPlugin.
        getWritableDatabase().update("plugins", values, "mid = ?", new String[]{mid});
    }

    @Override
    public int addStore(String mac, String key, String value) {
        // Returns the new row id cast to int, or -1 on failure. A clash on (mac, key) deletes the
        // old row and inserts a new one with a fresh AUTOINCREMENT id, so after storing (A, k),
        // then (A, j), then (A, k) again, queryAllStore lists j before k.
        return (int) getWritableDatabase().insertWithOnConflict("store", null, store(mac, key, value),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void addStoreList(String json) {
        // The JSON must be an array of StoreDbBean objects; malformed text makes Gson throw before
        // the transaction opens, and "[]" commits an empty transaction.
        StoreDbBean[] beans = new Gson().fromJson(json, StoreDbBean[].class);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StoreDbBean bean : beans) {
                db.insertWithOnConflict("store", null, store(bean.getMac(), bean.getKey(), bean.getValue()),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds the store row shared by addStore and addStoreList, so both write the same three
     * columns.
     */
    private static ContentValues store(String mac, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    @Override
    public void updateStore(String mac, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        // Only rewrites the value of a row that exists; a pair that was never stored is not
        // inserted, and no error is raised.
        getWritableDatabase().update("store", values, "mac = ? AND key = ?", new String[]{mac, key});
    }

    @Override
    public StoreDbBean queryStore(String mac, String key) {
        List<StoreDbBean> list = readStore(getReadableDatabase().rawQuery(
                "SELECT mac, key, value FROM store WHERE mac = ? AND key = ?", new String[]{mac, key}));
        // (mac, key) is unique, so the list holds at most one row; null means the pair is not
        // stored.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<StoreDbBean> queryAllStore(String mac) {
        // ORDER BY id gives insertion order, where a replaced pair counts as newly inserted.
        return readStore(getReadableDatabase().rawQuery(
                "SELECT mac, key, value FROM store WHERE mac = ? ORDER BY id", new String[]{mac}));
    }

    private static List<StoreDbBean> readStore(Cursor c) {
        List<StoreDbBean> list = new ArrayList<StoreDbBean>();
        try {
            while (c.moveToNext()) {
                list.add(new StoreDbBean(c.getString(0), c.getString(1), c.getString(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public void deleteStore(String mac, String key) {
        getWritableDatabase().delete("store", "mac = ? AND key = ?", new String[]{mac, key});
    }

    @Override
    public void deleteAllStore(String mac) {
        // Removes every key saved for that mac.
        getWritableDatabase().delete("store", "mac = ?", new String[]{mac});
    }

    @Override
    public Long saveBleMesh(BLEMESHListBean bean) {
        ContentValues values = new ContentValues();
        values.put("mac", bean.getMac());
        values.put("blehash", bean.getBlehash());
        values.put("ble_sig", bean.getBleSig());
        values.put("dev_name", bean.getDevName());
        values.put("dev_adr", bean.getDevAdr());
        // Returns the new row id, or -1 when insert fails; no column is unique, so saving the same
        // sub-device twice gives two rows.
        return getWritableDatabase().insert("ble_mesh", null, values);
    }

    @Override
    public List<BLEMESHListBean> queryBleMesh(int devName) {
        List<BLEMESHListBean> list = new ArrayList<BLEMESHListBean>();
        // devName is bound as text; the INTEGER affinity of dev_name makes a stored 5 match the
        // argument "5". Rows come back in id order, which is save order.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, mac, blehash, ble_sig, dev_name, dev_adr FROM ble_mesh"
                + " WHERE dev_name = ? ORDER BY id", new String[]{String.valueOf(devName)});
        try {
            while (c.moveToNext()) {
                BLEMESHListBean bean = new BLEMESHListBean();
                bean.setId(c.getLong(0));
                bean.setMac(c.getString(1));
                bean.setBlehash(c.getInt(2));
                bean.setBleSig(c.getString(3));
                bean.setDevName(c.getInt(4));
                bean.setDevAdr(c.getString(5));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public void deleteBleMesh(int devName) {
        getWritableDatabase().delete("ble_mesh", "dev_name = ?", new String[]{String.valueOf(devName)});
    }

    @Override
    public List<GroupDeviceBean> getGroupList() {
        // Folders are listed by id, which is creation order.
        return readFolders("SELECT id, groupname, devicecount FROM device_groups ORDER BY id", null);
    }

    @Override
    public int addGroup(String groupname) {
        ContentValues values = new ContentValues();
        values.put("groupname", groupname);
        // Only the name is set, so a new folder starts with devicecount 0 from the column default;
        // the result is the new id, or -1 on failure.
        return (int) getWritableDatabase().insert("device_groups", null, values);
    }

    /**
     * Runs a query selecting id, groupname, devicecount in that order and maps each row to a
     * GroupDeviceBean, closing the cursor afterwards.
     */
    private List<GroupDeviceBean> readFolders(String sql, String[] args) {
        List<GroupDeviceBean> list = new ArrayList<GroupDeviceBean>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(new GroupDeviceBean(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public List<GroupDeviceBean> getGroups() {
        return getGroupList();
    }

    @Override
    public GroupDeviceBean getGroup(int id) {
        List<GroupDeviceBean> list = readFolders("SELECT id, groupname, devicecount FROM device_groups WHERE id = ?",
                new String[]{String.valueOf(id)});
        // null when no folder has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void updateGroup(GroupDeviceBean bean) {
        ContentValues values = new ContentValues();
        values.put("groupname", bean.getGroupname());
        // devicecount is stored exactly as the bean carries it; it is not derived from the devices
        // table.
        values.put("devicecount", bean.getDevicecount());
        getWritableDatabase().update("device_groups", values, "id = ?", new String[]{String.valueOf(bean.getId())});
    }

    @Override
    public void deleteGroup(int id) {
        // Only the folder row is removed; devices whose group_id names this folder keep that
        // value.
        getWritableDatabase().delete("device_groups", "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<DeviceBean> getGroupDevices(int groupId) {
        // Same column order as getDevices, so readDevices can map the rows.
        return readDevices(getReadableDatabase().rawQuery("SELECT mac, mid, main_mac, name, svr, group_id FROM devices"
                + " WHERE group_id = ?", new String[]{String.valueOf(groupId)}));
    }

    @Override
    public List<GroupCmdBean> getAllGroups() {
        return readGroups("SELECT id, scene_id, groupname, cmdcount, home_id FROM scene_groups ORDER BY id", null);
    }

    @Override
    public List<GroupCmdBean> getGroupsByHomeId(int homeId) {
        return readGroups("SELECT id, scene_id, groupname, cmdcount, home_id FROM scene_groups WHERE home_id = ?"
                + " ORDER BY id", new String[]{String.valueOf(homeId)});
    }

    @Override
    public List<GroupCmdBean> getGroupsByHome(int homeId) {
        return getGroupsByHomeId(homeId);
    }

    @Override
    public GroupCmdBean queryGroupCmd(int id) {
        List<GroupCmdBean> list = readGroups("SELECT id, scene_id, groupname, cmdcount, home_id FROM scene_groups"
                + " WHERE id = ?", new String[]{String.valueOf(id)});
        // null when no scene row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Maps rows selected as id, scene_id, groupname, cmdcount, home_id, in that order, onto
     * GroupCmdBeans and closes the cursor.
     */
    private List<GroupCmdBean> readGroups(String sql, String[] args) {
        List<GroupCmdBean> list = new ArrayList<GroupCmdBean>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                GroupCmdBean bean = new GroupCmdBean();
                bean.setId(c.getInt(0));
                bean.setSceneId(c.getString(1));
                bean.setGroupname(c.getString(2));
                bean.setCmdcount(c.getInt(3));
                bean.setHomeId(c.getInt(4));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Row values shared by insertGroup and updateGroupCmd; the id is left out, so inserts get a
     * fresh one and updates keep theirs.
     */
    private static ContentValues group(GroupCmdBean bean) {
        ContentValues values = new ContentValues();
        values.put("scene_id", bean.getSceneId());
        values.put("groupname", bean.getGroupname());
        values.put("cmdcount", bean.getCmdcount());
        values.put("home_id", bean.getHomeId());
        return values;
    }

    @Override
    public int insertGroup(GroupCmdBean bean) {
        // Returns the new row id as int, or -1 on failure; scene_id is not unique, so two inserts
        // with the same scene_id give two rows.
        return (int) getWritableDatabase().insert("scene_groups", null, group(bean));
    }

    @Override
    public int insertGroupCmd(GroupCmdBean bean) {
        return insertGroup(bean);
    }

    @Override
    public void updateGroupCmd(GroupCmdBean bean) {
        // Overwrites all four columns of the row with the bean's id, including cmdcount, which is
        // stored as given.
        getWritableDatabase().update("scene_groups", group(bean), "id = ?", new String[]{String.valueOf(bean.getId())});
    }

    @Override
    public void deleteGroupsByHomeId(int homeId) {
        SQLiteDatabase db = getWritableDatabase();
        String home = String.valueOf(homeId);
        db.beginTransaction();
        try {
            // Commands go first because both subqueries read scene_groups: deleting the scenes
            // first would leave the subqueries empty and the commands in place. A command is
            // removed when either its scene_id link or its id link points at a scene of this home.
            db.delete("scene_cmds", "group_scene_id IN (SELECT scene_id FROM scene_groups WHERE home_id = ?)"
                    + " OR group_cmd_id IN (SELECT id FROM scene_groups WHERE home_id = ?)", new String[]{home, home});
            // Both deletes share the transaction, so either both happen or neither does.
            db.delete("scene_groups", "home_id = ?", new String[]{home});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteGroupCmd(int id) {
        // Removes only the scene row; scene_cmds rows that point at it are left as they are,
        // unlike in deleteGroupsByHomeId.
        getWritableDatabase().delete("scene_groups", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Row values for scene_cmds, shared by insertCmd and updateCmd; the id stays out, so inserts
     * get a new one.
     */
    private static ContentValues cmd(CmdDbBean bean) {
        ContentValues values = new ContentValues();
        values.put("group_cmd_id", bean.getGroupCmdId());
        values.put("group_scene_id", bean.getGroupSceneId());
        values.put("mac", bean.getMac());
        values.put("cmdjson", bean.getCmdjson());
        values.put("remark", bean.getRemark());
        values.put("dat", bean.getDat());
        return values;
    }

    @Override
    public int insertCmd(CmdDbBean bean) {
        return (int) getWritableDatabase().insert("scene_cmds", null, cmd(bean));
    }

    @Override
    public void updateCmd(CmdDbBean bean) {
        // Rewrites every column of the command with the bean's id; nothing changes when no row has
        // that id.
        getWritableDatabase().update("scene_cmds", cmd(bean), "id = ?", new String[]{String.valueOf(bean.getId())});
    }

    @Override
    public void deleteCmd(int id) {
        getWritableDatabase().delete("scene_cmds", "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<CmdDbBean> getCmdsBySceneId(String sceneId) {
        List<CmdDbBean> list = new ArrayList<CmdDbBean>();
        // Only the group_scene_id link is used, so commands linked just by group_cmd_id are not
        // returned. String.valueOf turns a null sceneId into the text "null", which is what then
        // gets matched.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, group_cmd_id, group_scene_id, mac, cmdjson, remark, dat"
                + " FROM scene_cmds WHERE group_scene_id = ? ORDER BY id", new String[]{String.valueOf(sceneId)});
        try {
            while (c.moveToNext()) {
                CmdDbBean bean = new CmdDbBean();
                bean.setId(c.getInt(0));
                bean.setGroupCmdId(c.getInt(1));
                bean.setGroupSceneId(c.getString(2));
                bean.setMac(c.getString(3));
                bean.setCmdjson(c.getString(4));
                bean.setRemark(c.getString(5));
                bean.setDat(c.getString(6));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
