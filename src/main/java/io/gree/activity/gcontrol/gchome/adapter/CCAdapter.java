/*
 * Backs the expandable list of scenes. Each group row shows a scene's name, its command count, an
 * arrow and a progress mark. Each child row shows one command with its device's name and remark.
 * Clicks are not acted on here: they are handed to the activity, which runs, expands or edits a
 * scene, or, in delete mode, counts the checked ones. Checks are kept in checkedMap, keyed by row
 * position, so after groupList changes, setData brings the keys back in step with it. When
 * offline, a scene's commands are read from the phone's database the first time its children are
 * counted.
 */
package io.gree.activity.gcontrol.gchome.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.HomeBean;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;

import io.gree.activity.gcontrol.gchome.CentralizedControlActivity;
import io.gree.activity.gcontrol.gchome.presenter.CCHomePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scenes (groups) with their commands (children). A scene row runs, opens or edits it; in
 * delete mode it checks it instead (the default scenes cannot be checked). checkedMap holds an
 * entry for every position.
 */
public class CCAdapter extends BaseExpandableListAdapter {
    public List<GroupCmdBean> groupList;
    public HomeBean homeBean;
    /**
     * Keyed by position, not by scene. setData keeps the entries of positions that still exist, so
     * a check stays with its position when the scenes below it change.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<>();
    public SettingHelper settingHelper;
    public boolean isDeleteMode;
    private final CentralizedControlActivity activity;
    /**
     * The value -1 matches no row, so no progress mark shows until setExecutingPosition names a
     * row.
     */
    private int executingPosition = -1;

    public CCAdapter(CentralizedControlActivity activity, List<GroupCmdBean> groups) {
        this.activity = activity;
        // Read once here. isDefault compares scene ids against this home for as long as the
        // adapter lives.
        homeBean = GreeApplaction.getHostSettings().getCurrentHome();
        settingHelper = new SettingHelper(activity);
        setData(groups);
    }

    /** Unchecks every position. */
    public void clearChecked() {
        // Loops over groupList's size rather than checkedMap's; setData keeps the two sizes equal.
        for (int i = 0; i < groupList.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    public void setData(List<GroupCmdBean> groups) {
        groupList = groups;
        // Drops keys from the top down to the new size, which works because the keys run 0 to
        // size-1 without gaps. For example, 5 entries and 3 scenes removes keys 4 and 3 and keeps
        // the checks of positions 0 to 2.
        for (int i = checkedMap.size() - 1; i >= groups.size(); i--) {
            checkedMap.remove(i);
        }
        // Only new positions get false, so existing checks survive a reload.
        for (int i = 0; i < groups.size(); i++) {
            if (!checkedMap.containsKey(i)) {
                checkedMap.put(i, false);
            }
        }
    }

    /** The scene being run shows a progress mark; -1 for none. */
    public void setExecutingPosition(int position) {
        executingPosition = position;
        // Redraws every row, so the old mark disappears and the new one shows.
        notifyDataSetChanged();
    }

    private boolean isDefault(GroupCmdBean group) {
        String id = group.getSceneId();
        // && binds tighter than ||, so the current home only guards the last two ids. For example,
        // home 7 makes scene_7_1 and scene_7_2 default, and so are the back-home and leave-home
        // group ids from settings.
        return "scene_-1".equals(id) || "scene_-2".equals(id) || group.getId() == settingHelper.getBackHomeGroupId()
                || group.getId() == settingHelper.getLeaveHomeGroupId() || homeBean != null
                && (("scene_" + homeBean.getId() + "_1").equals(id) || ("scene_" + homeBean.getId() + "_2").equals(id));
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupCmdBean group = groupList.get(groupPosition);
        if (group.cmdList == null && !CCHomePresenter.online()) {
            // signed out, nothing loads a scene's commands: they are the ones kept on the phone
            group.cmdList = GreeApplaction.getPluginDb().getCmdsBySceneId(group.getSceneId());
        }
        // Online, a scene whose cmdList is still null shows no children until SceneCmdLoader fills
        // it.
        return group.cmdList == null ? 0 : group.cmdList.size();
    }

    @Override
    public GroupCmdBean getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public CmdDbBean getChild(int groupPosition, int childPosition) {
        // Only called for children that getChildrenCount counted, which is why cmdList is non-null
        // here.
        return groupList.get(groupPosition).cmdList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list keeps no row identity
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cc_group, parent, false);
        }
        final GroupCmdBean group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_cc_name)).setText(group.getGroupname());
        ((TextView) convertView.findViewById(R.id.tv_cc_count)).setText(String.valueOf(group.getCmdcount()));
        // Turns the arrow 90 degrees while the scene is expanded.
        convertView.findViewById(R.id.iv_cc_arrow).setRotation(isExpanded ? 90 : 0);
        convertView.findViewById(R.id.pb_cc_executing).setVisibility(groupPosition == executingPosition ? View.VISIBLE : View.GONE);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_cc_delete);
        check.setVisibility(isDeleteMode && !isDefault(group) ? View.VISIBLE : View.GONE);
        // Set on every bind because convertView may be a recycled row of another scene. get
        // unboxes, so this throws if the position has no entry, which setData prevents.
        check.setChecked(checkedMap.get(groupPosition));
        View run = convertView.findViewById(R.id.tv_cc_run);
        View edit = convertView.findViewById(R.id.tv_cc_edit);
        run.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        edit.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickNameExpandList(groupPosition, true);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editToCCAdd(group.getGroupname(), groupPosition, group);
            }
        });
        // Outside delete mode, a tap on the row passes false to clickNameExpandList, while the run
        // button passes true. In delete mode, only rows with a visible box toggle, so taps on
        // default scenes do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDeleteMode) {
                    activity.clickNameExpandList(groupPosition, false);
                } else if (check.getVisibility() == View.VISIBLE) {
                    // The new state goes into checkedMap first, so a later rebind shows the same
                    // state as the box.
                    boolean checked = !checkedMap.get(groupPosition);
                    checkedMap.put(groupPosition, checked);
                    check.setChecked(checked);
                    if (!checked && !activity.getIsChooseAll()) {
                        activity.initChooseAllView();
                    }
                    // Runs after every toggle, checked or unchecked. initChooseAllView runs only
                    // for an uncheck while getIsChooseAll is false.
                    activity.refreshChooseDevice();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cc_child, parent, false);
        }
        CmdDbBean cmd = getChild(groupPosition, childPosition);
        // The command's mac is looked up as stored, "sub@main" for a sub-device. A device that is
        // no longer present shows the not-exist label instead of a name.
        DeviceBean device = GreeApplaction.getDeviceRepository().getDevice(cmd.getMac());
        ((TextView) convertView.findViewById(R.id.tv_cc_device)).setText(device == null
                ? activity.getString(R.string.GR_CC_Device_Not_Exist)
                : GreeApplaction.getDeviceRepository().getDisplayName(cmd.getMac(), device.getDeviceName(), device.getMid()));
        ((TextView) convertView.findViewById(R.id.tv_cc_remark)).setText(TextUtils.isEmpty(cmd.getRemark())
                ? activity.getString(R.string.scene_no_command) : cmd.getRemark());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display commands; nothing happens when one is tapped.
        return false;
    }
}
