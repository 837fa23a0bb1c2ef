package io.gree.activity.gcontrol.gcadd.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.greeplus.R;

import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gcadd.presenter.CentralizedControlAddPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a scene can hold: a check each (a device with a command starts checked), the
 * command set for it, "Set" to record it on the device's page and "Set all" to record one command
 * for every checked device of its model.
 */
public class CenControlDeviceAddAdapter extends RecyclerView.Adapter<CenControlDeviceAddAdapter.Holder> {
    /** Indexed like the devices. */
    public final List<Boolean> checkedStates = new ArrayList<>();
    private final CentralizedControlAddActivity activity;
    private final List<DeviceBean> devices;
    private List<CmdDbBean> cmds;

    public CenControlDeviceAddAdapter(CentralizedControlAddActivity activity, List<DeviceBean> devices, List<CmdDbBean> cmds) {
        this.activity = activity;
        this.devices = devices;
        for (int i = 0; i < devices.size(); i++) {
            checkedStates.add(false);
        }
        showSceneCmds(cmds);
    }

    /** Takes the scene's commands as the list is first shown: a device that has one gets checked. */
    public void showSceneCmds(List<CmdDbBean> cmds) {
        this.cmds = cmds;
        for (int i = 0; i < devices.size(); i++) {
            if (cmdOf(devices.get(i)) != null) {
                checkedStates.set(i, true);
            }
        }
        setCurCmdList(cmds);
    }

    /** Takes the commands after one was recorded; the row that recorded it checked its own device. */
    public void setCurCmdList(List<CmdDbBean> cmds) {
        this.cmds = cmds;
        activity.refreshCheckedCount(checkedCount());
    }

    private CmdDbBean cmdOf(DeviceBean device) {
        for (CmdDbBean cmd : cmds) {
            if (CentralizedControlAddPresenter.isSameDevice(cmd, device)) {
                return cmd;
            }
        }
        return null;
    }

    private int checkedCount() {
        int count = 0;
        for (Boolean checked : checkedStates) {
            count += checked ? 1 : 0;
        }
        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_cc_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final DeviceBean device = devices.get(position);
        final CmdDbBean cmd = cmdOf(device);
        holder.name.setText(GreeApplaction.getDeviceRepository().getDisplayName(device.getMac(), device.getDeviceName(), device.getMid()));
        holder.remark.setText(cmd == null || TextUtils.isEmpty(cmd.getRemark())
                ? activity.getString(R.string.scene_no_command) : cmd.getRemark());
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checkedStates.get(position));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            checkedStates.set(holder.getAdapterPosition(), checked);
            activity.refreshCheckedCount(checkedCount());
        });
        holder.set.setOnClickListener(v -> {
            holder.check.setChecked(true);
            activity.toGetDevviceCMDActivity(device.getMid(), CentralizedControlAddPresenter.key(device),
                    cmd == null ? "" : cmd.getDat(), false, device.getIsSubDev() ? 0 : 1);
        });
        holder.setAll.setOnClickListener(v -> {
            holder.check.setChecked(true);
            // The activity takes the device after the position it is given.
            activity.multiSetting(holder.getAdapterPosition() - 1);
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView remark;
        final View set;
        final View setAll;

        Holder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.cb_cc_device);
            name = (TextView) itemView.findViewById(R.id.tv_cc_device_name);
            remark = (TextView) itemView.findViewById(R.id.tv_cc_device_cmd);
            set = itemView.findViewById(R.id.tv_cc_device_set);
            setAll = itemView.findViewById(R.id.tv_cc_device_set_all);
        }
    }
}
