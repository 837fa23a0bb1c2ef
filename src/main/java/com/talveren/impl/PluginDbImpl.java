package com.talveren.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.manager.PluginDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The local SQLite database: the devices seen last and the installed plugins.
 */
public class PluginDbImpl extends SQLiteOpenHelper implements PluginDb {
    private static final String NAME = "gree.db";
    private static final int VERSION = 1;

    public PluginDbImpl(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE devices (mac TEXT PRIMARY KEY, mid TEXT, main_mac TEXT, name TEXT, svr TEXT)");
        db.execSQL("CREATE TABLE plugins (mid TEXT PRIMARY KEY, version TEXT, head_status TEXT, control_status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<DeviceBean> getDevices() {
        List<DeviceBean> list = new ArrayList<DeviceBean>();
        Cursor c = getReadableDatabase().rawQuery("SELECT mac, mid, main_mac, name, svr FROM devices", null);
        try {
            while (c.moveToNext()) {
                DeviceBean bean = new DeviceBean();
                bean.setMac(c.getString(0));
                bean.setMid(c.getString(1));
                bean.setMainMac(c.getString(2));
                bean.setDeviceName(c.getString(3));
                bean.setSvr(c.getString(4));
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
        getWritableDatabase().insertWithOnConflict("plugins", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void updatePlugin(String version, String mid, String headStatusJson, String controlStatusJson) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        values.put("head_status", headStatusJson);
        values.put("control_status", controlStatusJson);
        getWritableDatabase().update("plugins", values, "mid = ?", new String[]{mid});
    }
}
