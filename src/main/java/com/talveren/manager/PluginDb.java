package com.talveren.manager;

import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.db.BLEMESHListBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.db.StoreDbBean;

import java.util.Collection;
import java.util.List;

/**
 * The app's local database. Lists are never null.
 */
public interface PluginDb {

    /** The stored devices; an empty list when there are none. */
    List<DeviceBean> getDevices();

    /** The stored devices become these. */
    void setDevices(Collection<DeviceBean> devices);

    List<PluginsDbBean> getPlugins();

    void addPlugin(PluginsDbBean bean);

    void updatePlugin(String version, String mid, String headStatusJson, String controlStatusJson);

    // The device pages' key/value store, one set of keys per device mac.

    /** Stores the value under (mac, key), replacing an earlier one; returns its row id, -1 on failure. */
    int addStore(String mac, String key, String value);

    /** Adds each {"mac","key","value"} of a JSON array, as addStore does. */
    void addStoreList(String json);

    /** Changes the value of an existing (mac, key) only. */
    void updateStore(String mac, String key, String value);

    /** null when (mac, key) holds nothing. */
    StoreDbBean queryStore(String mac, String key);

    List<StoreDbBean> queryAllStore(String mac);

    void deleteStore(String mac, String key);

    void deleteAllStore(String mac);

    // Bluetooth mesh sub-devices, found by their number (devName).

    Long saveBleMesh(BLEMESHListBean bean);

    List<BLEMESHListBean> queryBleMesh(int devName);

    void deleteBleMesh(int devName);

    // Device folders of the home screen.

    List<GroupDeviceBean> getGroupList();

    /** Adds an empty folder; returns its row id. */
    int addGroup(String groupname);

    List<GroupDeviceBean> getGroups();

    /** null when there is no such folder. */
    GroupDeviceBean getGroup(int id);

    void updateGroup(GroupDeviceBean bean);

    void deleteGroup(int id);

    /** The stored devices of a folder. */
    List<DeviceBean> getGroupDevices(int groupId);

    // Scenes (GroupCmdBean) and their commands (CmdDbBean).

    List<GroupCmdBean> getAllGroups();

    List<GroupCmdBean> getGroupsByHomeId(int homeId);

    List<GroupCmdBean> getGroupsByHome(int homeId);

    /** Adds a scene; returns its row id (ids are never reused). */
    int insertGroup(GroupCmdBean bean);

    int insertGroupCmd(GroupCmdBean bean);

    void updateGroupCmd(GroupCmdBean bean);

    /** null when there is no such scene. */
    GroupCmdBean queryGroupCmd(int id);

    /** Deletes the home's scenes with their commands. */
    void deleteGroupsByHomeId(int homeId);

    /** Deletes one scene (its commands are deleted by id). */
    void deleteGroupCmd(int id);

    /** Adds a command; returns its row id. */
    int insertCmd(CmdDbBean bean);

    void updateCmd(CmdDbBean bean);

    void deleteCmd(int id);

    List<CmdDbBean> getCmdsBySceneId(String sceneId);
}
