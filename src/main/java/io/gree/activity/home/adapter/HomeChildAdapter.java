/*
 * Binds one group's devices to grid cells, each hosting a view created by the device's plugin. The
 * constructor maps each plugin MID to its index in getAllMIDlist; that index serves as the view
 * type, and the holder maps it back to a MID to build the matching plugin view. Selection lives in
 * each DeviceBean's tag, and one shared isShowMask flag controls the overlay on all cells. A tap
 * sends the device's full status request on an io thread and opens ControlActivity with the reply.
 * A long press and the selection callbacks cast mContext to ChildView, so the context must
 * implement it.
 */
package io.gree.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ShadowBean;
import com.talveren.common.Feedback;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.GroupDeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.pluginsinerface.IPluginIndex;
import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;
import com.talveren.util.ShadowUtil;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.home.view.ChildView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeChildAdapter extends RecyclerView.Adapter<HomeChildAdapter.ItemViewHolder> {
    static String TAG = "HOME_CHILD_ADAPTER";
    private Context mContext;
    private Vector<DeviceBean> adpaterDevicelist;
    /**
     * MID to view type; for example, a MID list [A, B, C] gives A→0, B→1, C→2.
     */
    HashMap<String, Integer> deviceType = new HashMap<>();
    private boolean isShowMask;
    private int groupID;

    public HomeChildAdapter(Context mContext, int groupID) {
        this.mContext = mContext;
        this.groupID = groupID;
        List<String> list = GreeApplaction.getPluginsManager().getAllMIDlist();
        for (int i = 0; i < list.size(); i++) {
            this.deviceType.put(list.get(i), i);
        }

        List<DeviceBean> rawList = GreeApplaction.getPluginDb().getGroupDevices(groupID);
        // Copied into a Vector so that deleteSeletedDevice can remove entries without changing the
        // list the database returned.
        adpaterDevicelist = new Vector<DeviceBean>(rawList);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.home_device_item, null);
        return new ItemViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        DeviceBean bean = adpaterDevicelist.get(position);
        // Cells whose devices share a plugin share a view type, so a recycled holder always
        // already contains the right plugin view.
        return deviceType.get(bean.getMid());
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final DeviceBean bean = adpaterDevicelist.get(position);

        // The position stored here is what onClickListener reads to find the tapped device.
        holder.itemView.setTag(position);//用于点击时取得位置
        holder.title.setText(bean.getDeviceName());
        // The mask and the checkbox both toggle the same tag; notifyDataSetChanged rebinds every
        // cell and showCount refreshes the delete button label.
        holder.mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bean.setTag(!bean.isTag());
                notifyDataSetChanged();
                showCount();
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setTag(!bean.isTag());
                notifyDataSetChanged();
                showCount();
            }
        });
        // Set on every bind because recycled holders keep the previous device's checked state.
        if (bean.isTag()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (isShowMask) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.GONE);
        }
        try {
            holder.title.setText(bean.getDeviceName());
            holder.icon.setImageBitmap
                    (GreeApplaction.getPluginsManager().getDeviceIcon(bean.getMid()));
            // The plugin view is the first child added to content in the holder constructor; when
            // the MID had no plugin, content is empty and this is null.
            IPluginView v = (IPluginView) holder.content.getChildAt(0);
            if (v != null) {
                // In states 2 and 3 the plugin gets a listener that routes its sends and updates
                // to the device repository, and it receives the real state; any other state is
                // passed as -1 with no listener attached.
                if (2 == bean.getDeviceState() || 3 == bean.getDeviceState()) {
                    v.setOnViewClickListener(bean.getMac(), new OnPluginIndexListener() {
                        @Override
                        public Object customer(String deviceId, int type, Object data) {
                            return null;
                        }

                        /**
                         * 发送数据给设备
                         */
                        @Override
                        public String sendJsonToDevice(String mac, String data, boolean isInstantSet) {
                            // When isInstantSet is true, feedback plays before the data is sent.
                            if (isInstantSet) {
                                Feedback.play();
                            }
                            return GreeApplaction.getDeviceRepository().sendToDevice(mac, data);
                        }

                        /**
                         * 更新设备的状态Json串
                         *
                         * @param mac 设备Mac地址
                         * @param h5  json字符串
                         */
                        @Override
                        public void updateStates(String mac, String h5) {
                            // Writes to the repository's copy of the device, not to the bean in
                            // this list; updateList later copies it across.
                            GreeApplaction.getDeviceRepository().getDevice(mac)
                                    .setStatusJsonForH5(h5);
                        }

                        @Override
                        public void updateDeviceServer(String mac, String svr) {
                            GreeApplaction.getDeviceRepository().getDevice(mac).setSvr(svr);
                        }
                    });
                    v.setStates(bean.getMac(), bean.getDeviceState(), bean.getStatusJsonForH5());

                } else {
                    v.setStates(bean.getMac(), -1, bean.getStatusJsonForH5());

                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the position stored by onBindViewHolder.
            int position = (Integer) v.getTag();
            DeviceBean bean = adpaterDevicelist.get(position);
            // Devices in state -1 ignore taps.
            if (bean.getDeviceState() != -1) {
                final LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();
                final DeviceBean device = bean;
                // sendToDevice runs on the io scheduler; the reply is observed on the main thread,
                // where the dialog is dismissed and the activity started.
                Observable.create(new Observable.OnSubscribe<String>() {

                    @Override
                    public void call(Subscriber<? super String> ser) {
                        String ret = GreeApplaction.getDeviceRepository().sendToDevice(
                                device.getMac(), device.getFullStatusJsonParameter());
                        // Only onNext is emitted, so onCompleted is not reached from this source.
                        ser.onNext(ret);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.toString();
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(String ret) {
                                loadingDialog.dismiss();
                                // An empty reply just closes the loading dialog without
                                // navigating.
                                if (!ret.equals("")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("mac", device.getMac());
                                    intent.putExtra("data", ret);
                                    intent.putExtra("mid", device.getMid());
                                    intent.putExtra("pmac", device.getMainMac());
                                    String url = GreeApplaction.getPluginsManager().getPluginByMID(device.getMid()).getUrl(ret);
                                    // Falls back to "control.html" when the plugin returns a null
                                    // or empty url.
                                    intent.putExtra("url", url == null || url.isEmpty() ? "control.html" : url);
                                    // The isLimit extra is added only when the limit applies;
                                    // otherwise it is absent.
                                    if(GreeApplaction.getSyncManager().isLimit()){
                                        intent.putExtra("isLimit",true);
                                    }
                                    intent.setClass(mContext, ControlActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }

                        });

            }
        }
    };

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Enters delete mode on the activity and shows the mask on every cell.
            showDelete();
            isShowMask = true;
            notifyDataSetChanged();
            // Returning true consumes the long press, so the item's click listener does not fire
            // on release.
            return true;
        }
    };

    @Override
    public int getItemCount() {
        return adpaterDevicelist != null ? adpaterDevicelist.size() : 0;
    }

    public void updateList() {
        // Status, state, lock and the full-status request are copied from the repository by MAC,
        // so every listed device must exist in getAllDevices.
        ConcurrentHashMap<String, DeviceBean> alldevices =
                GreeApplaction.getDeviceRepository().getAllDevices();
        // Updates the listed beans in place, so no cells are added or removed here.
        for (DeviceBean device : adpaterDevicelist) {
            DeviceBean latest = alldevices.get(device.getMac());
            device.setStatusJsonForH5(latest.getStatusJsonForH5());
            device.setDeviceState(latest.getDeviceState());
            device.setDeviceLock(latest.getDeviceLock());
            device.setFullStatusJsonParameter(latest.getFullStatusJsonParameter());
        }
        this.notifyDataSetChanged();
    }


    final class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout content;
        View mask;
        CheckBox checkBox;
        RelativeLayout itemLayout;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
            itemView.setOnLongClickListener(onLongClickListener);
            icon = (ImageView) itemView.findViewById(R.id.home_device_item_icon);
            title = (TextView) itemView.findViewById(R.id.home_device_item_titile);
            content = (LinearLayout) itemView.findViewById(R.id.home_device_item_content);
            mask = itemView.findViewById(R.id.ll_item_mask);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_select);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.home_device_item);
            // Shadow radius and both offsets are 5dp converted to pixels.
            float offset = DensityUtil.dpToPx(mContext, 5.0F);
            ShadowUtil.setShadow(new ShadowBean().setShadowColor(1996488704)
                            .setShadowRadius(DensityUtil.dpToPx(mContext, 5.0F)),
                    itemLayout, offset, offset);
            // 按视图类型找回对应的插件MID
            String mid = "";
            // Reverse lookup from view type to MID by scanning the map; mid stays empty if no
            // index matches.
            Iterator<Map.Entry<String, Integer>> it =
                    HomeChildAdapter.this.deviceType.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                if (entry.getValue() == viewType) {
                    mid = entry.getKey();
                    break;
                }
            }
            // When no plugin is found, content is left empty and onBindViewHolder skips the plugin
            // state.
            IPluginIndex plugin = GreeApplaction.getPluginsManager().getPluginByMID(mid);
            if (plugin != null) {
                View v = plugin.createView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                content.addView(v, params);
            }

        }
    }


    /**
     * 拉起 删除按钮
     */
    public void showDelete() {
        ((ChildView) mContext).showDelete();
    }

    /**
     * 显示 选中个数
     */
    public void showCount() {
        ((ChildView) mContext).showCount(getSeletedCount());
    }


    /**
     * 获取选中个数
     */
    public int getSeletedCount() {
        // Counts devices whose tag is set; an absent list counts as zero.
        int i = 0;
        if (adpaterDevicelist != null) {
            for (DeviceBean device : adpaterDevicelist) {
                if (device.isTag()) {
                    i++;
                }
            }
        }
        return i;
    }


    public void resetSelected() {
        // Leaving selection also hides the mask on every cell.
        setShowMask(false);
        if (adpaterDevicelist != null) {
            for (DeviceBean device : adpaterDevicelist) {
                device.setTag(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void selectAll() {
        //全选时显示遮罩
        setShowMask(true);
        if (adpaterDevicelist != null) {
            for (DeviceBean device : adpaterDevicelist) {
                device.setTag(true);
            }
        }
        this.notifyDataSetChanged();
    }

    public boolean isShowMask() {
        return isShowMask;
    }

    public void setShowMask(boolean isShowMask) {
        this.isShowMask = isShowMask;
    }

    /**
     * 删除选中设备
     */
    public void deleteSeletedDevice() {
        if (adpaterDevicelist != null) {
            // The size before any removal, compared with the number removed to decide the group's
            // fate.
            int sum = adpaterDevicelist.size();
            int count = 0;
            Iterator<DeviceBean> it = adpaterDevicelist.iterator();
            while (it.hasNext()) {
                DeviceBean device = it.next();
                // Tagged devices leave the list through the iterator; the repository entry is
                // removed only when a MAC is present.
                if (device.isTag()) {
                    count++;
                    String mac = device.getMac();
                    if (mac != null) {
                        GreeApplaction.getDeviceRepository().removeDevice(mac);
                    }
                    it.remove();
                }
            }
            // Example: with sum 4 and count 4 the group is deleted and the activity finishes
            // without a notify; with sum 4 and count 1 the group's devicecount becomes 3; with an
            // empty list neither branch runs.
            if (sum != 0 && sum == count) {
                GreeApplaction.getPluginDb().deleteGroup(groupID);
                ((ChildView) mContext).finishAct();
                return;
            } else if (sum != 0) {
                GroupDeviceBean bean = GreeApplaction.getPluginDb().getGroup(groupID);
                bean.setDevicecount(sum - count);
                GreeApplaction.getPluginDb().updateGroup(bean);
            }
        }
        // Rebinds after the removals so the grid drops the deleted cells.
        this.notifyDataSetChanged();
    }
}
