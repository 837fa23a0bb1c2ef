/*
 * Checks PluginDbImpl on a database file of its own, because getDatabasePath prefixes any name
 * with "test-". One test builds the two default scenes of home -1 and one scene of home 7 with
 * commands. It then checks the returned ids, renaming, queries by home and by scene, deleting one
 * command, clearing a home with its commands, and that ids are not reused.
 */
package com.talveren.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.manager.PluginDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The database rules that scenes, the device pages' store and the BLE mesh actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class PluginDbImplTest {
    /** A database file of its own: the application opens the app's file on a thread of its own. */
    private final PluginDb db = new PluginDbImpl(new ContextWrapper(RuntimeEnvironment.getApplication()) {
        @Override
        public File getDatabasePath(String name) {
            return super.getDatabasePath("test-" + name);
        }
    });

    /**
     * A scene named after its sceneId, with the given home and no id until it is inserted.
     */
    private static GroupCmdBean scene(String sceneId, int homeId) {
        GroupCmdBean bean = new GroupCmdBean();
        bean.setSceneId(sceneId);
        bean.setGroupname(sceneId);
        bean.setHomeId(homeId);
        return bean;
    }

    /**
     * A Pow-on command linked to the scene both by row id and by scene id, so the scene must be
     * inserted and its id set first.
     */
    private static CmdDbBean cmd(GroupCmdBean scene, String mac) {
        CmdDbBean bean = new CmdDbBean();
        bean.setGroupCmdId(scene.getId());
        bean.setGroupSceneId(scene.getSceneId());
        bean.setMac(mac);
        bean.setCmdjson("{\"t\":\"cmd\",\"opt\":[\"Pow\"],\"p\":[1]}");
        bean.setTag(true);
        return bean;
    }

    @Test
    public void scenesKeepTheirCommandsUntilTheirHomeIsCleared() {
        // the first two scenes of a new database are the defaults that the home screen finds by id
        GroupCmdBean back = scene("scene_-1", -1);
        // insertGroup returns the new row id. Storing it on back lets cmd() link commands to it.
        back.setId(db.insertGroup(back));
        assertEquals(1, back.getId());
        assertEquals(2, db.insertGroup(scene("scene_-2", -1)));
        GroupCmdBean mine = scene("scene_7_3", 7);
        // The third row gets id 3.
        mine.setId(db.insertGroupCmd(mine));
        db.insertCmd(cmd(back, "ac1"));
        // The sub-device form "ac2@ac1" is stored and read back unchanged.
        CmdDbBean second = cmd(mine, "ac2@ac1");
        second.setId(db.insertCmd(second));
        db.insertCmd(cmd(mine, "ac1"));

        mine.setGroupname("Evening");
        mine.setCmdcount(2);
        db.updateGroupCmd(mine);
        assertEquals("Evening", db.queryGroupCmd(mine.getId()).getGroupname());
        // Home -1 holds only the two defaults, and all homes together hold three scenes.
        assertEquals(2, db.getGroupsByHomeId(-1).size());
        assertEquals(3, db.getAllGroups().size());
        // The command inserted first for scene_7_3 comes back first.
        CmdDbBean read = db.getCmdsBySceneId("scene_7_3").get(0);
        assertEquals("ac2@ac1", read.getMac());
        assertFalse("the save-time mark is not stored", read.isTag());
        db.deleteCmd(second.getId());
        assertEquals(1, db.getCmdsBySceneId("scene_7_3").size());

        // Clearing home 7 removes its scene and that scene's commands, but not the default scene's
        // command.
        db.deleteGroupsByHomeId(7);
        assertTrue(db.getGroupsByHome(7).isEmpty());
        assertTrue(db.getCmdsBySceneId("scene_7_3").isEmpty());
        assertNull(db.queryGroupCmd(mine.getId()));
        assertEquals(1, db.getCmdsBySceneId("scene_-1").size());
        // Ids 1 to 3 were used and 3 was deleted, so the next insert gets 4, not 3.
        assertEquals("row ids are not reused", 4, db.insertGroup(scene("scene_7_4", 7)));
    }
}
