/*
 * Feeds the home screen's RecyclerView with one mixed row list: an optional find-device card
 * first, then group cards, then standalone device cards, with online devices ahead of the rest and
 * each run sorted by MAC. updateList rebuilds itemlist from the device map and the plugin manager,
 * and records which MIDs have no usable plugin. It hands the list to the ListUpdateListener
 * through notifyData. Binding fills each card from its HomeAdapterDeviceBean and embeds a
 * plugin-made view into device cards, wired back to the device manager. Taps open group, control
 * or fault screens. A long press starts a selection mode that deleteSeletedItem acts on. The
 * find-device card starts plugin downloads, and their results return through
 * updatePluginsListener.
 */
package io.gree.activity.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.DevRealTimeFaultBean;
import com.talveren.bean.FaultBean;
import com.talveren.bean.FaultBeanList;
import com.talveren.bean.HomeAdapterDeviceBean;
import com.talveren.bean.ShadowBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.CoreLib;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.db.GroupDeviceBean;
import com.talveren.device.ResultCallback;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.pluginsinerface.IPluginIndex;
import com.talveren.pluginsinerface.IPluginView;
import com.talveren.pluginsinerface.OnPluginIndexListener;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.util.VibrateUtils;
import com.talveren.tools.StatusFetchTask;
import com.talveren.tools.StatusFetcher;
import com.talveren.util.ShadowUtil;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.LoadingDialog;
import com.talveren.widget.TasksCompletedView;

import io.gree.activity.device.control.ControlActivity;
import io.gree.activity.faultmessage.FaultMessageActivity;
import io.gree.activity.home.HomeChildActivity;
import io.gree.activity.home.presenter.HomePresenter;
import io.gree.activity.home.view.HomeView;
import io.gree.activity.message.MessageActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private static final String TAG = "HOME_ADAPTER";
    /**
     * Row kinds stored in HomeAdapterDeviceBean.itemType. Only GROUP and FINDDEVICE are also
     * returned as RecyclerView view types. A device row gets a per-MID view type of 3 or more from
     * deviceType, or -1, so DEVICE itself never reaches onCreateViewHolder.
     */
    private final int DEVICE = 0;
    private final int GROUP = 1;
    private final int FINDDEVICE = 2;
    /**
     * Page put in the control screen's url extra when the plugin's getUrl returns an empty string.
     */
    String DEFAULE_PAGE = "control.html";
    /**
     * Selection-mode flag, set by a long press and cleared through resetSelected. While it is
     * true, bind shows the mask overlay and updateList leaves itemlist alone, so selections are
     * not wiped by incoming device updates.
     */
    private boolean isShowMask;
    /**
     * Progress dialog shared by the device-tap status fetch and by deletion. A non-null value
     * means one is already showing, so callers skip creating a second one.
     */
    LoadingDialog loading;
    ConfirmDialog confirmDialog;
    /**
     * Set when the 10-second watchdog has already shown the timeout toast, so the empty-result
     * path of the tap handler skips a second toast and then clears the flag.
     */
    boolean isShowed;
    /**
     * While true, notifyData does nothing, so list changes are not pushed out during a scroll; the
     * next notifyData after scrolling carries them.
     */
    private boolean isScrolling;
    private HomePresenter mPresenter;
    /**
     * Stops downLoadPlugin from starting a second batch. It is cleared by updatePluginsListener on
     * finish, on timeout code 3 or on an empty-MID code 0, or by downLoadPlugin itself when
     * nothing is left to fetch.
     */
    boolean _isDownloading = false;
    /**
     * Shows or hides the progress ring on the find-device card; mCurrentProgress is the value the
     * ring is given on the next bind.
     */
    boolean isShowProgressView = false;
    private int mCurrentProgress = 0;

    /**
     * Number of standalone devices that updateList skipped in its last run because their MID had
     * no plugin or their status parameter was empty. MID 60 is left out of the count.
     */
    private int newPluginCount = 0;

    /**
     * Maps MID to view type. It is rebuilt at the start of every updateList from the plugin
     * manager's MID list, with values i + 3, so it never clashes with DEVICE, GROUP or FINDDEVICE.
     */
    HashMap<String, Integer> deviceType;

    /**
     * Must be an Activity that also implements HomeView, because the constructor casts it to
     * Activity and several handlers cast it to HomeView.
     */
    Context mContext;

    /**
     * Rows in display order. Bind stores each row's position as the card's tag, and the shared
     * click handlers look the row up again by that index.
     */
    Vector<HomeAdapterDeviceBean> itemlist;
    /**
     * Card size is half the screen width wide and 1.4 times that tall. For example, a 1080 px wide
     * screen gives 540 by 756 px. Every inflated card receives these params.
     */
    private RelativeLayout.LayoutParams lp;
    private LayoutInflater inflater;

    /**
     * Distinct MIDs with no usable plugin, collected by updateList. downLoadPlugin strips the ones
     * that are already installed and requests the rest.
     */
    private List<String> findMids;

    /** Added to the plugin manager here; the activity removes it as it is destroyed. */
    public final OnUpdatePluginsListener updatePluginsListener;

    /**
     * Reads the display metrics for card sizing, so it needs an Activity context. It registers
     * updatePluginsListener with the plugin manager straight away.
     */
    public HomeAdapter(Context context, HomePresenter presenter) {
        inflater = LayoutInflater.from(context);
        deviceType = new HashMap<>();
        mContext = context;
        mPresenter = presenter;
        itemlist = new Vector<>();
        findMids = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp = new RelativeLayout.LayoutParams(dm.widthPixels / 2, (int) ((dm.widthPixels / 2) * 1.4));
        // Handles plugin download callbacks. isFinish ends the batch and asks the presenter to
        // refresh. A null result without isFinish is a progress tick. Any other result's isSuccess
        // code picks the toast: 3 timeout, 2 success, 1 failed, 0 no plugin.
        updatePluginsListener = new OnUpdatePluginsListener() {

            @SuppressLint("StringFormatInvalid")
            @Override
            public void updatePlugins(IsSuccessBean isSuccessBean, boolean isFinish, int mCount) {
                // A finished batch drops both flags, so the ring hides on the next bind and a new
                // download may start.
                if (isFinish) {
                    mPresenter.refreshData();
                    _isDownloading = false;
                    isShowProgressView = false;
                } else {
                    // Code 3 aborts the whole batch with a long timeout toast.
                    if (isSuccessBean != null && isSuccessBean.isSuccess() == 3) {
                        _isDownloading = false;
                        isShowProgressView = false;
                        ToastUtils.showToast(mContext, mContext.getString(R.string.GR_Warning_Request_Timeout),
                                Toast.LENGTH_LONG);
                    } else if (isSuccessBean != null && isSuccessBean.isSuccess() == 0
                            && isSuccessBean.getMid().equals("")) {
                        // Code 0 with an empty MID also ends the batch, and the no-plugin message
                        // is formatted with an empty name.
                        _isDownloading = false;
                        isShowProgressView = false;
                        String info = String.format(mContext.getString(R.string.GR_Warning_Have_No_Plugin), "");
                        ToastUtils.showToast(mContext, info, Toast.LENGTH_SHORT);
                    } else if (isSuccessBean == null && !isFinish) {
                        // A progress tick only stores mCount; the find-device card shows it when
                        // next bound, which notifyData below triggers.
                        mCurrentProgress = mCount;
                    } else {
                        // Per-plugin results with a MID: the toast names the MID, and the batch
                        // keeps running because the flags are left set.
                        if (isSuccessBean.isSuccess() == 2) {
                            String info = String.format(
                                    mContext.getString(R.string.GR_Warning_Down_Plugin_Success),
                                    isSuccessBean.getMid());
                            ToastUtils.showToast(mContext, info, Toast.LENGTH_SHORT);
                        } else if (isSuccessBean.isSuccess() == 1) {
                            String info = String.format(
                                    mContext.getString(R.string.GR_Warning_Down_Plugin_Failed),
                                    isSuccessBean.getMid());
                            ToastUtils.showToast(mContext, info, Toast.LENGTH_SHORT);
                        } else if (isSuccessBean.isSuccess() == 0) {
                            String info = String.format(mContext.getString(R.string.GR_Warning_Have_No_Plugin),
                                    isSuccessBean.getMid());
                            ToastUtils.showToast(mContext, info, Toast.LENGTH_SHORT);
                        }
                    }
                }
                // Runs after every branch, progress ticks included, so the find-device card and
                // the list are pushed out on each callback.
                notifyData();
            }

            @Override
            public void OnUpdateDb(UpdataPluginBean updataPlugin) {

            }

            @Override
            public void OnAddDb(PluginsDbBean pluginsDbBean) {

            }
        };
        GreeApplaction.getPluginManager().addUpdatePluginListener(updatePluginsListener);
    }

    /**
     * Fed from the list's scroll state; see isScrolling for its effect on notifyData.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = null;
        // Any view type other than FINDDEVICE or GROUP, including -1 for an unmapped MID, gets the
        // device card layout.
        if (viewType == FINDDEVICE) {
            itemView = inflater.inflate(R.layout.home_finddevice, parent, false);
        } else if (viewType == GROUP) {
            itemView = inflater.inflate(R.layout.home_groupitem, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.home_device_item, parent, false);
        }
        // Replaces the inflated layout params with the fixed card size, so every card kind has the
        // same size.
        itemView.setLayoutParams(lp);

        // The view type is passed on so the holder finds the views of that layout and, for device
        // types, can prebuild the plugin view.
        return new HomeViewHolder(itemView, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        // Any exception during binding is swallowed, and the card stays as far as binding got.
        try {
            final HomeAdapterDeviceBean bean = itemlist.get(position);
            // The position tag is what the shared click and long-click listeners parse to find the
            // row.
            holder.itemView.setTag(position);

            holder.itemView.setOnClickListener(onClickListener);
            holder.itemView.setOnLongClickListener(onLongClickListener);

            // Group and device cards get the selection overlay. A row whose MAC equals
            // Constants.experience_Mac gets no overlay and no toggle handlers.
            if (bean.getItemType() != FINDDEVICE) {
                if (!Constants.experience_Mac.equals(bean.getMac())) {
                    if (isShowMask) {
                        holder.maskView.setVisibility(View.VISIBLE);
                    } else {
                        holder.maskView.setVisibility(View.GONE);
                    }

                    // The checkbox is reset from the bean each bind, so a reused holder never
                    // shows another row's selection.
                    if (bean.isSelected()) {
                        holder.selectBox.setChecked(true);
                    } else {
                        holder.selectBox.setChecked(false);
                    }

                    // The mask and the checkbox both flip the same bean flag, then push the list
                    // and the new selected count to the view.
                    holder.maskView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.setSelected(!bean.isSelected());
                            HomeAdapter.this.notifyData();
                            HomeAdapter.this.showCount();
                        }
                    });
                    holder.selectBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bean.setSelected(!bean.isSelected());
                            HomeAdapter.this.notifyData();
                            HomeAdapter.this.showCount();
                        }
                    });
                } else {
                    holder.maskView.setVisibility(View.GONE);
                }
            } else {
                // The find-device card has no overlay; it shows the download ring only while
                // isShowProgressView is set.
                if (isShowProgressView) {
                    holder.tasksView.setProgress(mCurrentProgress);
                    holder.tasksView.setVisibility(View.VISIBLE);
                } else {
                    holder.tasksView.setVisibility(View.GONE);
                }
            }

            if (bean.getItemType() == GROUP) {
                holder.groupTitle.setText(bean.getGroupName());
                // Only the first four devices of the group are drawn. Slots beyond the group's
                // size are hidden, so a reused holder shows no stale devices.
                List<DeviceBean> devicelist = GreeApplaction.getDeviceManager().getDevicesInGroup(bean.getGroupID());
                for (int i = 0; i < 4; i++) {
                    if (devicelist.size() > i) {
                        DeviceBean deviceBean = devicelist.get(i);
                        if (deviceBean != null) {
                            Bitmap bimap = null;
                            int nameTextColor = 0;
                            String iconColor = null;
                            // A device state other than -1 uses getDeviceIcon2, white text and a
                            // blue tile. A state of -1 uses getDeviceIcon, gray text and, through
                            // the fallback below, a light gray tile.
                            if (deviceBean.getDeviceState() != -1) {
                                bimap = GreeApplaction.getPluginManager().getDeviceIcon2(deviceBean.getMid());
                                nameTextColor = Color.WHITE;
                                iconColor = "#095ab5";
                            } else {
                                bimap = GreeApplaction.getPluginManager().getDeviceIcon(deviceBean.getMid());
                                nameTextColor = Color.parseColor("#5f5f5f");
                                iconColor = null;
                            }
                            // A null or empty colour falls back to light gray; only the state -1
                            // branch leaves it null.
                            if (iconColor == null || iconColor.equals("")) {
                                iconColor = "#e7e7e7";
                            }
                            GradientDrawable myGradientDrawable = new GradientDrawable();
                            int bcColor = Color.parseColor(iconColor);
                            myGradientDrawable.setColor(bcColor);
                            // The radius is in pixels, so the tile's rounding does not scale with
                            // screen density.
                            myGradientDrawable.setCornerRadius(10);
                            switch (i) {
                                case 0:
                                    holder.groupSlot1.setVisibility(View.VISIBLE);
                                    holder.groupSlot1.setBackgroundDrawable(myGradientDrawable);
                                    holder.groupSlot1Icon.setImageBitmap(bimap);
                                    holder.groupSlot1Name.setText(deviceBean.getDeviceName());
                                    holder.groupSlot1Name.setTextColor(nameTextColor);
                                    break;
                                case 1:
                                    holder.groupSlot2.setVisibility(View.VISIBLE);
                                    holder.groupSlot2.setBackgroundDrawable(myGradientDrawable);
                                    holder.groupSlot2Icon.setImageBitmap(bimap);
                                    holder.groupSlot2Name.setText(deviceBean.getDeviceName());
                                    holder.groupSlot2Name.setTextColor(nameTextColor);
                                    break;
                                case 2:
                                    holder.groupSlot3.setVisibility(View.VISIBLE);
                                    holder.groupSlot3.setBackgroundDrawable(myGradientDrawable);
                                    holder.groupSlot3Icon.setImageBitmap(bimap);
                                    holder.groupSlot3Name.setText(deviceBean.getDeviceName());
                                    holder.groupSlot3Name.setTextColor(nameTextColor);
                                    break;
                                case 3:
                                    holder.groupSlot4.setBackgroundDrawable(myGradientDrawable);
                                    // With five or more devices the fourth slot becomes an
                                    // ellipsis tile with no icon. With exactly four it shows the
                                    // fourth device, and its icon is made visible again in case a
                                    // reused holder had hidden it.
                                    if (devicelist.size() > 4) {
                                        holder.groupSlot4.setVisibility(View.VISIBLE);
                                        holder.groupSlot4Icon.setVisibility(View.GONE);
                                        holder.groupSlot4Name.setText("...");
                                        holder.groupSlot4Name.setTextColor(nameTextColor);
                                    } else {
                                        holder.groupSlot4.setVisibility(View.VISIBLE);
                                        holder.groupSlot4Icon.setImageBitmap(bimap);
                                        holder.groupSlot4Icon.setVisibility(View.VISIBLE);
                                        holder.groupSlot4Name.setText(deviceBean.getDeviceName());
                                        holder.groupSlot4Name.setTextColor(nameTextColor);
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Hides the slot when the group has fewer than i + 1 devices.
                        switch (i) {
                            case 0:
                                holder.groupSlot1.setVisibility(View.GONE);
                                break;
                            case 1:
                                holder.groupSlot2.setVisibility(View.GONE);
                                break;
                            case 2:
                                holder.groupSlot3.setVisibility(View.GONE);
                                break;
                            case 3:
                                holder.groupSlot4.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            } else if (bean.getItemType() == DEVICE) {
                try {
                    holder.deviceTitle.setText(bean.getDeviceName());

                    // isMasSub decides whether mainLayout shows on this card.
                    if (bean.isMasSub()) {
                        holder.mainLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mainLayout.setVisibility(View.GONE);
                    }

                    // The error icon opens FaultMessageActivity with the row's MAC and name.
                    holder.errorImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent it = new Intent();
                            it.putExtra("mac", bean.getMac());
                            it.putExtra("deviceName", bean.getDeviceName());
                            it.setClass(mContext, FaultMessageActivity.class);
                            mContext.startActivity(it);
                        }
                    });

                    // The content layout's tag records which MID's view is installed, and a new
                    // plugin view is built only when the bound MID differs. States 2 and 3 get the
                    // plugin view and any other state gets the offline layout. The tag is set in
                    // both cases.
                    if (!bean.getMid().equals(holder.contentLayout.getTag())) {
                        IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(bean.getMid());
                        if (plugin != null) {
                            View view = plugin.createView();
                            if (view != null) {
                                holder.deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(bean.getMid()));
                                holder.contentLayout.removeAllViews();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                                if (bean.getDeviceState() == 2 || bean.getDeviceState() == 3) {
                                    holder.contentLayout.addView(view, lp);
                                } else {
                                    View noOfficeLineView = inflater.inflate(R.layout.home_device_officeline, null);
                                    holder.contentLayout.addView(noOfficeLineView, lp);
                                }
                                holder.contentLayout.setTag(bean.getMid());
                            }
                        }
                    }

                    // The first child is cast to IPluginView. When the child is the offline
                    // layout, the cast throws and the catch builds a fresh plugin view, attaching
                    // it only for states 2 or 3. An empty layout gives null without throwing.
                    IPluginView view;
                    try {
                        view = (IPluginView) holder.contentLayout.getChildAt(0);
                    } catch (Exception e) {
                        IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(bean.getMid());
                        View pluginView = null;
                        if (plugin != null) {
                            pluginView = plugin.createView();
                            if (pluginView != null) {
                                holder.deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(bean.getMid()));
                                holder.contentLayout.removeAllViews();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                                if (bean.getDeviceState() == 2 || bean.getDeviceState() == 3) {
                                    holder.contentLayout.addView(pluginView, lp);
                                } else {
                                    View noOfficeLineView = inflater.inflate(R.layout.home_device_officeline, null);
                                    holder.contentLayout.addView(noOfficeLineView, lp);
                                }
                                holder.contentLayout.setTag(bean.getMid());
                            }
                        }
                        // After the catch, view is the new plugin view even when it was not
                        // attached, or null when there is no plugin or it made no view.
                        view = (IPluginView) pluginView;
                    }

                    if (view != null) {
                        String key = null;
                        // The listener key is the MAC, or MAC@parent MAC for a sub-device; for
                        // example, device aa under parent bb gives aa@bb. The fault fetch below
                        // also uses it.
                        final String pmac = bean.getPmac();
                        if (!TextUtils.isEmpty(pmac)) {
                            key = bean.getMac() + "@" + pmac;
                        } else {
                            key = bean.getMac();
                        }
                        final String viewKey = key;
                        // Callbacks the plugin view uses to reach the device layer. The bean
                        // inside these callbacks is the manager's DeviceBean, not the row.
                        view.setOnViewClickListener(viewKey, new OnPluginIndexListener() {
                            @Override
                            public String sendJsonToDevice(String mac, String json, boolean isInstantSet) {
                                final String redata;
                                DeviceBean bean = GreeApplaction.getDeviceManager().getDevice(mac);
                                if (bean != null) {
                                    bean.setLastOperation(System.currentTimeMillis());
                                }
                                // Instant sets buzz, where the vibrate setting is on, before the command is sent.
                                if (isInstantSet)
                                    VibrateUtils.vibrateIfEnabled();
                                redata = GreeApplaction.getDeviceManager().sendCommand(mac, json);

                                try {
                                    if (StringUtils.isEmpty(redata)) {
                                        ToastUtils.showToastRes(mContext, R.string.GR_Warning_Request_Timeout);
                                    }
                                } catch (Exception e) {
                                    e.toString();
                                }

                                return redata;
                            }

                            @Override
                            public void updateStates(String mac, String json) {
                                // Passes the plugin's state JSON straight to the device manager.
                                GreeApplaction.getDeviceManager().updateStates(mac, json);

                            }

                            @Override
                            public void updateDeviceServer(String mac, String value) {
                                // Stores the value as the device's svr.
                                DeviceBean device = GreeApplaction.getDeviceManager().getDevice(mac);
                                device.setSvr(value);

                            }

                            @Override
                            public Object customer(String deviceId, int type, Object data) {
                                if (type == 0) {
                                    try {
                                        Intent it = new Intent();
                                        it.setClass(mContext, MessageActivity.class);
                                        mContext.startActivity(it);
                                    } catch (Exception e) {
                                    }
                                } else if (type == 2) {
                                    ((HomeView) mContext).toUnity(deviceId);
                                } else if (type == 1) {
                                    try {
                                        try {
                                            // Only the title and msg keys are read. A missing or
                                            // empty title hides the dialog's title bar, and any
                                            // failure while building the dialog is swallowed.
                                            JSONObject jsonObject = new JSONObject(data.toString());
                                            Iterator<String> iterator = jsonObject.keys();
                                            String title = "";
                                            String message = "";
                                            while (iterator.hasNext()) {
                                                String name = iterator.next();
                                                if (name.equals("title")) {
                                                    title = (String) jsonObject.get(name);
                                                } else if (name.equals("msg")) {
                                                    message = (String) jsonObject.get(name);
                                                }
                                            }
                                            ConfirmDialog dialog = new ConfirmDialog(mContext);
                                            dialog.setMessage(message);
                                            if (TextUtils.isEmpty(title)) {
                                                dialog.hideTitle();
                                            } else {
                                                dialog.setTitle(title);
                                            }
                                            dialog.setButtonMode(1);
                                            dialog.show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                return null;
                            }
                        });
                        // Only states 2 and 3 push live status into the plugin view; the
                        // experience row and offline rows are handled in the branches further
                        // down.
                        if (2 == bean.getDeviceState() || 3 == bean.getDeviceState()) {
                            String json = bean.getJsonStates();
                            int index;
                            // For MID 13800 the last element of the status list is a flag. When it
                            // reads 1, the fault bytes are fetched off the main thread, and the
                            // flag is replaced by whether any faults were decoded. When it is not
                            // 1, control falls through to the common setStates.
                            if ("13800".equals(bean.getMid())) {
                                List<Object> statesList = new Gson().fromJson(json, List.class);
                                if (statesList.size() > 0
                                        && Integer.parseInt(new DecimalFormat("0").format(statesList.get(statesList.size() - 1))) == 1) {
                                    JSONObject jsonObject = new JSONObject();
                                    // The query {"t":"surver"} is sent as a string to
                                    // getFaultBytes together with the row's key.
                                    jsonObject.put("t", "surver");
                                    final IPluginView finalView = view;
                                    Observable.create(new Observable.OnSubscribe<String>() {
                                        @Override
                                        public void call(Subscriber<? super String> subscriber) {
                                            // Fault tables 52 and 53 are decoded from the same
                                            // byte buffer, each at its own offset, and their
                                            // results are joined into one list.
                                            int keyInt = 52;
                                            byte[] bytes = GreeApplaction.getDeviceManager().getFaultBytes(viewKey, jsonObject.toString());
                                            ArrayList<Integer> keys = FaultBeanList.getKeyindexs(bytes);
                                            int t51Offset = FaultBeanList.getOffset(bytes, keys, keyInt);
                                            List<FaultBean> t51FaultInfos = FaultBeanList.getFaultList(mContext, keyInt);
                                            List<String> results = FaultBeanList.parseFaults(bytes, t51Offset, t51FaultInfos);

                                            keyInt = 53;
                                            int t52Offset = FaultBeanList.getOffset(bytes, keys, keyInt);
                                            List<FaultBean> t52FaultInfos = FaultBeanList.getFaultList(mContext, keyInt);
                                            results.addAll(FaultBeanList.parseFaults(bytes, t52Offset, t52FaultInfos));

                                            // Emits once, with no onCompleted. A non-empty fault
                                            // list gives "1.0" and an empty one gives "0.0", and
                                            // Double.valueOf in onNext turns the string back into
                                            // the number type Gson uses.
                                            subscriber.onNext(results.size() > 0 ? "1.0" : "0.0");
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(String s) {
                                            // Only the last element, the fault flag, takes the
                                            // computed value.
                                            statesList.set(statesList.size() - 1, Double.valueOf(s));
                                            // The rewritten list goes to the plugin view, and the
                                            // error icon follows the same flag.
                                            String newJson = new Gson().toJson(statesList);
                                            finalView.setStates(bean.getMac(), bean.getDeviceState(), newJson);
                                            if ("1.0".equals(s)) {
                                                holder.errorImage.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.errorImage.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    // Returns before the common setStates, so this row receives
                                    // its states only when the fetch delivers.
                                    return;
                                }
                            } else if (bean.getMac().equals(Constants.experience_Mac)) {
                                // The experience row hides the error icon and goes straight to
                                // setStates.
                                holder.errorImage.setVisibility(View.GONE);
                            } else {
                                // The plugin's head-status layout gives the index of AllErr in the
                                // status list. A 1 there shows the icon and increments the
                                // holder's errorCount. Anything else hides the icon and resets the
                                // count. Only a count of exactly 1, the first bind that sees the
                                // error, asks the presenter's view to refreshMsgNew.
                                index = getAllErrIndex(bean.getMid());
                                List<Object> statesList = new Gson().fromJson(json, List.class);
                                if (index != -1 && statesList.size() > 0) {
                                    if (Integer.parseInt(new DecimalFormat("0").format(statesList.get(index))) == 1) {
                                        holder.errorCount += 1;
                                        holder.errorImage.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.errorImage.setVisibility(View.GONE);
                                        holder.errorCount = 0;
                                    }
                                    if (holder.errorCount == 1) {
                                        mPresenter.view.refreshMsgNew();
                                    }
                                }

                                // For MIDs 10001 and 10007 in limit mode, the string limit is
                                // appended as an extra last element before the states are handed
                                // to the view.
                                if (("10001".equals(bean.getMid()) || "10007".equals(bean.getMid())) && GreeApplaction.getUserManager().isLimitMode()) {
                                    statesList.add("limit");
                                    json = new Gson().toJson(statesList);
                                }
                            }
                            view.setStates(bean.getMac(), bean.getDeviceState(), json);
                            // After setStates, the icon is set again from the device manager's
                            // real-time faults: visible when that list has at least one entry,
                            // gone otherwise.
                            holder.errorImage.setVisibility(errorImageVisibility(bean.getMac()));
                        } else if (Constants.experience_Mac.equals(bean.getMac())) {
                            String json = bean.getJsonStates();
                            // The experience row is always given state 2, so its plugin view shows
                            // as online whatever the stored state.
                            view.setStates(bean.getMac(), 2, json);
                        } else {
                            //处理离线,显示officeLine
                            if (view != null) {
                                holder.deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(bean.getMid()));
                                holder.contentLayout.removeAllViews();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                                View noOfficeLineView = inflater.inflate(R.layout.home_device_officeline, null);
                                holder.contentLayout.addView(noOfficeLineView, lp);
                                holder.contentLayout.setTag(bean.getMid());

                                holder.errorImage.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.toString();
                }
            } else if (bean.getItemType() == FINDDEVICE) {
                // The find-device card only shows how many devices lack a plugin.
                holder.findCount.setText(String.valueOf(bean.getFindCount()));
            }
        } catch (Exception e) {
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Null-safe, so an adapter with no list reports zero rows.
        return itemlist != null ? itemlist.size() : 0;
    }

    /**
     * Group and find rows return their own type. Device rows map their MID through deviceType; for
     * example, a plugin list [A, B] makes A type 3 and B type 4. A MID missing from the map gives
     * -1, and the holder then finds no MID to prebuild.
     */
    @Override
    public int getItemViewType(int position) {
        HomeAdapterDeviceBean bean = itemlist.get(position);
        int type = bean.getItemType();
        if (type == GROUP || type == FINDDEVICE) {
            return type;
        } else {
            Object object = deviceType.get(bean.getMid());
            return object == null ? -1 : Integer.parseInt(object.toString());
        }
    }

    /**
     * Receives itemlist on every notifyData and must be set before the first notifyData call.
     */
    private ListUpdateListener onUpdateListListener;

    public void setOnUpdateListListener(ListUpdateListener listener) {
        onUpdateListListener = listener;
    }

    public interface ListUpdateListener {
        void onListChanged(Vector<HomeAdapterDeviceBean> itemlist);
    }

    /**
     * The one place list changes leave the adapter; it is skipped while scrolling.
     */
    final void notifyData() {
        if (!isScrolling)
            onUpdateListListener.onListChanged(itemlist);
    }

    /**
     * Rebuilds rows from the device map under the adapter's lock. deviceType is refreshed on every
     * call, but in selection mode itemlist is left untouched so that current selections stay.
     */
    public void updateList(ConcurrentHashMap<String, DeviceBean> deviceList) {
        synchronized (this) {
            // Row count before the rebuild; an unchanged count afterwards triggers the
            // recent-operation check at the end.
            int size = itemlist.size();
            List<String> devicesMIDlist = GreeApplaction.getPluginManager().getAllMIDlist();
            deviceType.clear();
            for (int i = 0; i < devicesMIDlist.size(); i++) {
                deviceType.put(devicesMIDlist.get(i), i + 3);
            }
            if (!isShowMask) {
                int notFoundInt = 0;
                if (itemlist != null) {
                    itemlist.clear();
                    newPluginCount = 0;
                    findMids.clear();
                    for (Map.Entry<String, DeviceBean> entry : deviceList.entrySet()) {
                        DeviceBean bean = entry.getValue();
                        // Only devices with group id -1 become standalone cards; grouped devices
                        // appear inside their group card.
                        if (bean.getGroupId() == -1) {
                            HomeAdapterDeviceBean deviceBean = new HomeAdapterDeviceBean();
                            deviceBean.setItemType(DEVICE);
                            // The resolved name is written back to the device and the home manager
                            // only when the stored name is null or differs from it.
                            String deviceName = GreeApplaction.getDeviceManager().resolveName(bean.getMac(),
                                    bean.getDeviceName(), bean.getMid());
                            if (bean.getDeviceName() == null || !bean.getDeviceName().equals(deviceName)) {
                                bean.setDeviceName(deviceName);
                                GreeApplaction.getHomeManager().updateDeviceName(bean.getMac(), bean.getMainMac(), deviceName);
                            }
                            deviceBean.setDeviceName(deviceName);
                            deviceBean.setDeviceState(bean.getDeviceState());
                            deviceBean.setMid(bean.getMid());
                            deviceBean.setDeviceSvr(bean.getSvr());
                            deviceBean.setJsonStates(bean.getStatusJsonForH5());
                            deviceBean.setMac(bean.getMac());
                            deviceBean.setSetLastOperation(bean.getLastOperation());
                            deviceBean.setGroupID(bean.getGroupId());
                            deviceBean.setStatusJsonParameter(bean.getStatusJsonParameter());
                            deviceBean.setFullStatusJsonParameter(bean.getFullStatusJsonParameter());
                            deviceBean.setMasSub(bean.isMasSub());
                            deviceBean.setPmac(bean.getMainMac());
                            String mid = bean.getMid();
                            // A row is kept only when a plugin exists for its MID and the status
                            // parameter string is non-empty. The rest count as not found, except
                            // MID 60. For example, three skipped devices, two sharing one MID,
                            // give notFoundInt 3 and two entries in findMids.
                            if (GreeApplaction.getPluginManager().getPluginByMID(mid) != null
                                    && bean.getStatusJsonParameter() != null
                                    && !bean.getStatusJsonParameter().equals("")) {
                                itemlist.add(deviceBean);
                            } else {
                                if (!"60".equals(mid)) {
                                    notFoundInt += 1;
                                    if (!findMids.contains(mid)) {
                                        findMids.add(mid);
                                    }
                                }
                            }
                        }
                    }
                    newPluginCount = notFoundInt;
                    // Online rows (state 2 or 3) come first and the rest follow, each part sorted
                    // by MAC through MacComparator.
                    MacComparator comparator_item = new MacComparator();
                    List<HomeAdapterDeviceBean> apparentList = new ArrayList<>();
                    List<HomeAdapterDeviceBean> apparentOfflineList = new ArrayList<>();
                    for (HomeAdapterDeviceBean bean : itemlist) {
                        if (bean.getDeviceState() == 2 || bean.getDeviceState() == 3) {
                            apparentList.add(bean);
                        } else {
                            apparentOfflineList.add(bean);
                        }
                    }
                    Collections.sort(apparentList, comparator_item);
                    Collections.sort(apparentOfflineList, comparator_item);
                    itemlist.clear();
                    itemlist.addAll(apparentList);
                    itemlist.addAll(apparentOfflineList);

                    // Each group is inserted at index 0, so groups sit ahead of the devices in the
                    // reverse of getGroups order; for example, [g1, g2] shows as g2, g1.
                    List<GroupDeviceBean> groups = GreeApplaction.getGroupManager().getGroups();
                    for (GroupDeviceBean groupDeviceBean : groups) {
                        HomeAdapterDeviceBean deviceBean = new HomeAdapterDeviceBean();
                        deviceBean.setItemType(GROUP);
                        deviceBean.setGroupName(groupDeviceBean.getGroupname());
                        deviceBean.setGroupID(groupDeviceBean.getId());
                        deviceBean.setDeviceCount(groupDeviceBean.getDevicecount());
                        itemlist.add(0, deviceBean);
                    }
                    // The find-device card is inserted at index 0 last, above the groups, and only
                    // when at least one device was skipped.
                    if (notFoundInt != 0) {
                        HomeAdapterDeviceBean deviceBean = new HomeAdapterDeviceBean();
                        deviceBean.setItemType(FINDDEVICE);
                        deviceBean.setFindCount(notFoundInt);
                        itemlist.add(0, deviceBean);
                    }
                    // With an unchanged count, the refresh is skipped when any row was operated on
                    // in the last 6000 ms; a command sent 4 s ago holds it back. A changed count
                    // always refreshes.
                    if (size == itemlist.size()) {
                        // with an unchanged size, refresh only when no item was operated on in the last 6 seconds
                        boolean isNotify = true;
                        for (int j = 0; j < itemlist.size(); j++) {
                            if (System.currentTimeMillis() - itemlist.get(j).getSetLastOperation() <= 6000) {
                                isNotify = false;
                                break;
                            }
                        }
                        if (isNotify) {
                            notifyData();
                        }
                    } else {
                        notifyData();
                    }
                }
            }
        }
    }

    /**
     * If every non-find row has MID 80000 or 80001, the owner check is skipped. Otherwise only the
     * owner of the current home may delete, and anyone else gets a toast with nothing removed. The
     * check scans all rows, not only the selected ones.
     */
    public void deleteSeletedItem() {
        if (itemlist != null) {
            boolean isDeleteExp = true;
            for (int i = 0; i < itemlist.size(); i++) {
                final HomeAdapterDeviceBean bean = itemlist.get(i);
                if (bean.getItemType() != FINDDEVICE) {
                    if (!"80000".equals(bean.getMid()) && !"80001".equals(bean.getMid())) {
                        isDeleteExp = false;
                        break;
                    }
                }
            }
            if (!isDeleteExp) {
                if (GreeApplaction.getHomeManager().getCurrentHost().getOwner() != GreeApplaction.getUserManager().getUserId()) {
                    ToastUtils.showToastRes(mContext, R.string.GR_Notice_Not_Owner);
                    return;
                }
            }
            deleteDevices();
        }
        // Pushes the list with the selected rows already taken out; the server unbinds finish
        // later.
        notifyData();
    }

    /**
     * Takes every selected row out of itemlist at once, then unbinds on the server. Groups are
     * dissolved locally through the device and group managers. Standalone devices known to the
     * device manager go into one request, and sub-devices, keyed as MAC@parent, go into another.
     */
    private void deleteDevices() {
        Iterator<HomeAdapterDeviceBean> it = itemlist.iterator();

        final List<String> macs = new ArrayList<>();
        final List<String> subMacs = new ArrayList<>();
        while (it.hasNext()) {
            HomeAdapterDeviceBean bean = it.next();
            if (bean.isSelected()) {

                if (bean.getItemType() == GROUP) {
                    int groupId = bean.getGroupID();
                    GreeApplaction.getDeviceManager().removeGroupDevices(groupId);
                    GreeApplaction.getGroupManager().deleteGroup(groupId);
                } else {
                    String mac = bean.getMac();
                    String pMac = bean.getPmac();
                    // With no parent MAC the device is a main device, sent only when the device
                    // manager still has it; its row is removed either way.
                    if (TextUtils.isEmpty(pMac)) {
                        DeviceBean device = GreeApplaction.getDeviceManager().getDevice(mac);
                        if (device != null) {
                            macs.add(mac);
                        }
                    } else {
                        subMacs.add(mac + "@" + pMac);
                    }
                }
                it.remove();
            }

        }
        // counts the finished unbind requests; the loading dialog closes once both are done
        final int[] completed = {0};
        if (macs.size() != 0) {
            // The dialog is only created when there are main devices to unbind.
            if (loading == null) {
                loading = new LoadingDialog(mContext);
                loading.show();
            }
            // Without a current home, the devices are only removed locally, and the dialog closes
            // at once.
            if (GreeApplaction.getHomeManager().getCurrentHost() != null) {
                GreeApplaction
                        .getApiProvider()
                        .getApiManager()
                        .unBindDevHomeDeviceRequest(GreeApplaction.getUserManager().getToken(),
                                GreeApplaction.getUserManager().getUserId(),
                                GreeApplaction.getHomeManager().getCurrentHost().getId(), macs, new PermissionCallback() {

                            @Override
                            public void onSuccess(String str) {
                                // Local removal follows the server's confirmation. On failure
                                // nothing is removed locally, so the next updateList brings those
                                // rows back.
                                for (String mac : macs) {
                                    GreeApplaction.getDeviceManager().removeDevice(mac);
                                    GreeApplaction
                                            .getHomeManager()
                                            .removeHomeDevice(
                                                    GreeApplaction.getHomeManager().getCurrentHost().getId(),
                                                    mac, "");
                                }
                                completed[0]++;
                                if (completed[0] == 2) {
                                    loading.dismiss();
                                    loading = null;
                                }
                            }

                            @Override
                            public void onFailure() {
                                completed[0]++;
                                if (completed[0] == 2) {
                                    loading.dismiss();
                                    loading = null;
                                }
                            }
                        });
            } else {
                for (String mac : macs) {
                    GreeApplaction.getDeviceManager().removeDevice(mac);
                }
                loading.dismiss();
                loading = null;
                completed[0]++;
            }
        } else {
            completed[0]++;
        }
        // When only sub-devices are selected no dialog was created, hence the null checks in these
        // callbacks.
        if (subMacs.size() != 0) {
            GreeApplaction
                    .getApiProvider()
                    .getApiManager()
                    .unBindSubDevHomeDeviceRequest(GreeApplaction.getUserManager().getToken(),
                            GreeApplaction.getUserManager().getUserId(),
                            GreeApplaction.getHomeManager().getCurrentHost().getId(), subMacs, new PermissionCallback() {

                        @Override
                        public void onSuccess(String str) {
                            for (String mac : subMacs) {
                                GreeApplaction.getDeviceManager().removeDevice(mac);
                                // Splits MAC@parent back into the two parts that removeHomeDevice
                                // takes.
                                String[] ms = mac.split("@");
                                GreeApplaction
                                        .getHomeManager()
                                        .removeHomeDevice(
                                                GreeApplaction.getHomeManager().getCurrentHost().getId(),
                                                ms[0], ms[1]);
                            }
                            completed[0]++;
                            if (completed[0] == 2 && loading != null) {
                                loading.dismiss();
                                loading = null;
                            }
                        }

                        @Override
                        public void onFailure() {
                            completed[0]++;
                            if (completed[0] == 2 && loading != null) {
                                loading.dismiss();
                                loading = null;
                            }
                        }
                    });
        } else {
            completed[0]++;
        }
    }

    /**
     * Orders rows by MAC in String.compareTo order, reduced to -1, 0 or 1. Rows must have non-null
     * MACs.
     */
    final class MacComparator implements Comparator {
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            HomeAdapterDeviceBean p1 = (HomeAdapterDeviceBean) object1; // 强制转换
            HomeAdapterDeviceBean p2 = (HomeAdapterDeviceBean) object2;
            String mac1 = p1.getMac();
            String mac2 = p2.getMac();

            return mac1.compareTo(mac2) == 0 ? 0 : (mac1.compareTo(mac2) < 0 ? -1 : 1);
        }
    }

    final class HomeViewHolder extends RecyclerView.ViewHolder {

        TasksCompletedView tasksView;

        View maskView;
        CheckBox selectBox;

        /**
         * Kept per holder. It counts consecutive binds that saw the AllErr flag set, and its value
         * 1 triggers refreshMsgNew in bind.
         */
        int errorCount = 0;

        public HomeViewHolder(View itemView, int viewType) {
            super(itemView);

            maskView = itemView.findViewById(R.id.ll_item_mask);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_item_select);

            if (viewType == FINDDEVICE) {
                findItem = (RelativeLayout) itemView.findViewById(R.id.home_finddevice_item);
                findCount = (TextView) itemView.findViewById(R.id.home_finddevice_count);
                tasksView = (TasksCompletedView) itemView.findViewById(R.id.tasks_view);

                // Each card kind gets the same gray shadow, with a 2 dp radius and a 2 dp offset
                // on both axes.
                float offset = DensityUtil.dp2px(mContext, 2);
                ShadowUtil.applyShadow(new ShadowBean().setShadowColor(Color.parseColor("#b3b3b3"))
                        .setShadowRadius(DensityUtil.dp2px(mContext, 2)), findItem, offset, offset);
            } else if (viewType == GROUP) {
                groupItem = (RelativeLayout) itemView.findViewById(R.id.home_group_item);

                float offset = DensityUtil.dp2px(mContext, 2);
                ShadowUtil.applyShadow(new ShadowBean().setShadowColor(Color.parseColor("#b3b3b3"))
                        .setShadowRadius(DensityUtil.dp2px(mContext, 2)), groupItem, offset, offset);

                groupTitle = (TextView) itemView.findViewById(R.id.homechild_device_item_titile);

                groupSlot1 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item1);
                groupSlot1Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item1_Img);
                groupSlot1Name = (TextView) itemView.findViewById(R.id.home_grooup_item1_devicename);
                groupSlot2 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item2);
                groupSlot2Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item2_Img);
                groupSlot2Name = (TextView) itemView.findViewById(R.id.home_grooup_item2_devicename);
                groupSlot3 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item3);
                groupSlot3Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item3_Img);
                groupSlot3Name = (TextView) itemView.findViewById(R.id.home_grooup_item3_devicename);
                groupSlot4 = (RelativeLayout) itemView.findViewById(R.id.home_grooup_item4);
                groupSlot4Icon = (ImageView) itemView.findViewById(R.id.home_grooup_item4_Img);
                groupSlot4Name = (TextView) itemView.findViewById(R.id.home_grooup_item4_devicename);
            } else {
                // Device types look up their MID in deviceType and prebuild its plugin view, so
                // bind finds a matching tag and can skip createView.
                deviceIcon = (ImageView) itemView.findViewById(R.id.home_device_item_icon);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_rl);
                deviceTitle = (TextView) itemView.findViewById(R.id.home_device_item_titile);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.home_device_item_content);
                deviceItem = (RelativeLayout) itemView.findViewById(R.id.home_device_item);
                errorImage = (ImageView) itemView.findViewById(R.id.v_error);

                float offset = DensityUtil.dp2px(mContext, 2);
                ShadowUtil.applyShadow(new ShadowBean().setShadowColor(Color.parseColor("#b3b3b3"))
                        .setShadowRadius(DensityUtil.dp2px(mContext, 2)), deviceItem, offset, offset);
                String mid = "";
                // A linear reverse lookup. deviceType values are unique because each index i maps
                // to i + 3, so the first match is the only one.
                Iterator iter = deviceType.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (((Integer) (entry.getValue())).intValue() == viewType) {
                        mid = entry.getKey().toString();
                        break;
                    }
                }

                // Skips the build when the content already carries this MID's tag.
                String name = (String) contentLayout.getTag();
                if (!StringUtils.isEmpty(name)) {
                    if (name.equals(mid)) {
                        return;
                    }
                }
                IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(mid);
                if (plugin != null) {
                    View view = plugin.createView();
                    if (view != null) {
                        deviceIcon.setImageBitmap(GreeApplaction.getPluginManager().getDeviceIcon(mid));
                        contentLayout.removeAllViews();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                        // Unlike bind, this attaches the plugin view whatever the device state;
                        // bind swaps in the offline layout when the state needs it.
                        contentLayout.addView(view, lp);
                        contentLayout.setTag(mid);
                    }
                }

            }
        }

        TextView findCount;
        RelativeLayout findItem;
        RelativeLayout mainLayout;
        RelativeLayout deviceItem;
        RelativeLayout groupItem;
        TextView groupTitle;
        TextView deviceTitle;
        ImageView deviceIcon;
        ImageView errorImage;
        RelativeLayout groupSlot1;
        ImageView groupSlot1Icon;
        TextView groupSlot1Name;
        RelativeLayout groupSlot2;
        ImageView groupSlot2Icon;
        TextView groupSlot2Name;
        RelativeLayout groupSlot3;
        ImageView groupSlot3Icon;
        TextView groupSlot3Name;
        RelativeLayout groupSlot4;
        ImageView groupSlot4Icon;
        TextView groupSlot4Name;

        LinearLayout contentLayout;
    }

    /**
     * Shared by all cards; the row comes from the position tag set in bind.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                synchronized (this) {
                    Intent it = null;
                    int position = Integer.parseInt(v.getTag().toString());
                    final HomeAdapterDeviceBean bean = itemlist.get(position);
                    // Group cards open HomeChildActivity with the group's id and name.
                    if (bean.getItemType() == GROUP) {
                        it = new Intent();
                        it.putExtra("groupID", bean.getGroupID());
                        it.putExtra("groupName", bean.getGroupName());
                        it.setClass(mContext, HomeChildActivity.class);
                        mContext.startActivity(it);
                    } else if (bean.getItemType() == DEVICE) {
                        // Device rows in state 2 or 3, and the experience row, fetch full status
                        // before opening control; any other device gets the offline dialog.
                        if (bean.getDeviceState() == 3 || bean.getDeviceState() == 2
                                || bean.getMac().equals(Constants.experience_Mac)) {
                            if (bean.getDeviceState() == 3 || bean.getDeviceState() == 2
                                    || bean.getMac().equals(Constants.experience_Mac)) {
                                // The dialog cannot be cancelled, so it stays until a result
                                // arrives or the watchdog fires.
                                if (loading == null) {
                                    loading = new LoadingDialog(mContext);
                                    loading.show();
                                    loading.setCancelable(false);
                                }
                                // A 10-second watchdog. If no result arrives first, it dismisses
                                // the dialog, shows the timeout toast and sets isShowed. The
                                // result and error callbacks unsubscribe it.
                                final Subscription subscription = Observable.timer(10, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

                                            @Override
                                            public void call(Long aLong) {
                                                if (loading != null) {
                                                    isShowed = true;
                                                    loading.dismiss();
                                                    ToastUtils.showToastRes(mContext, R.string.GR_Warning_Request_Timeout);
                                                }
                                            }
                                        });
                                Observable.create(new Observable.OnSubscribe<String>() {

                                    @Override
                                    public void call(final Subscriber<? super String> subscriber) {
                                        final StatusFetcher f = StatusFetcher.getInstance();
                                        // The callback is assigned on the fetcher before any task
                                        // is queued, so the tasks' results reach this subscriber.
                                        f.callback = new ResultCallback() {
                                            // completed lets only the first result through. count
                                            // emits an empty string on the third error, which
                                            // matches the three queued tasks.
                                            private boolean completed = false;
                                            private int count = 0;

                                            @Override
                                            public void onResult(Object result) {
                                                final String json = (String) result;
                                                if (!completed) {
                                                    completed = true;
                                                    subscription.unsubscribe();
                                                    subscriber.onNext(json);
                                                }
                                            }

                                            @Override
                                            public void onError(String mac) {
                                                // Any single error also cancels the watchdog, even
                                                // while the other tasks are still running.
                                                subscription.unsubscribe();
                                                count++;
                                                if (count == 3) {
                                                    subscriber.onNext("");
                                                }

                                            }
                                        };
                                        String mac = bean.getMac();
                                        String pMac = bean.getPmac();
                                        // A sub-device's status is fetched through its parent MAC.
                                        if (!TextUtils.isEmpty(pMac)) {
                                            mac = pMac;
                                        }
                                        // Queues three identical fetch tasks one second apart on
                                        // the io thread. The first result wins; three errors give
                                        // an empty string.
                                        for (int i = 0; i < 3; i++) {
                                            String json = bean.getFullStatusJsonParameter();
                                            StatusFetchTask task = new StatusFetchTask(f, mac, json);
                                            f.executor.execute(task);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                        new Subscriber<String>() {

                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                e.toString();
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                // A non-empty reply clears the device cache and
                                                // opens ControlActivity with the MAC, MID, reply,
                                                // parent MAC and url. The url is the plugin's getUrl
                                                // result, or DEFAULE_PAGE when that is empty, and
                                                // isLimit is added in limit mode. The reply is also
                                                // stored on the device through
                                                // setStatusJsonForH5More.
                                                loading.dismiss();
                                                loading = null;
                                                if (!StringUtils.isEmpty(s)) {
                                                    String mac = bean.getMac();
                                                    GreeApplaction.getDeviceManager().clearDeviceCache(mac);
                                                    Intent it = new Intent();
                                                    it.putExtra("mac", mac);
                                                    it.putExtra("mid", bean.getMid());
                                                    it.putExtra("data", s);
                                                    it.putExtra("pmac", bean.getPmac());
                                                    IPluginIndex plugin = GreeApplaction.getPluginManager().getPluginByMID(
                                                            bean.getMid());
                                                    String url = plugin.getUrl(s);
                                                    if (StringUtils.isEmpty(url)) {
                                                        it.putExtra("url", DEFAULE_PAGE);
                                                    } else {
                                                        it.putExtra("url", url);
                                                    }
                                                    if (GreeApplaction.getUserManager().isLimitMode()) {
                                                        it.putExtra("isLimit", true);
                                                    }
                                                    DeviceBean device = GreeApplaction.getDeviceManager().getDevice(bean.getMac());
                                                    if (device != null) {
                                                        device.setStatusJsonForH5More(s);
                                                    }
                                                    it.setClass(mContext, ControlActivity.class);
                                                    mContext.startActivity(it);
                                                } else {
                                                    // The timeout toast shows only when the watchdog has
                                                    // not shown it already; the flag is then reset for
                                                    // the next tap.
                                                    if (!isShowed) {
                                                        ToastUtils.showToastRes(mContext,
                                                                R.string.GR_Warning_Request_Timeout);
                                                    }
                                                    isShowed = false;
                                                }
                                            }
                                        });
                            }
                        } else {//弹框提醒
                            // Offline devices get a one-button dialog whose confirm dismisses it.
                            confirmDialog = new ConfirmDialog(mContext);
                            confirmDialog.setTitleRes(R.string.GR_Offline_Check);
                            confirmDialog.setMessageRes(R.string.GR_Offline_Check_Text);
                            confirmDialog.applyDefaultStyle();
                            confirmDialog.setButtonMode(1);
                            confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    confirmDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                }
                            };
                            confirmDialog.show();

                        }
                    } else if (bean.getItemType() == FINDDEVICE) {
                        // On Wi-Fi the download starts at once, on mobile data the user is asked
                        // first, and with neither a network warning toast is shown.
                        if (ConfigTypeUtils.isWifiConnected(mContext)) {
                            downLoadPlugin();
                        } else {
                            if (ConfigTypeUtils.isMobileConnected(mContext)) {
                                showDownLoadDialog();
                            } else {
                                String info = mContext.getString(R.string.GR_Warning_Network);
                                ToastUtils.showToast(mContext, info, Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    };
    /**
     * A long press on any group or device row, except the experience row, enters selection mode:
     * the view shows its delete controls and notifyData redraws the masks.
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            try {
                synchronized (this) {
                    int position = Integer.parseInt(v.getTag().toString());
                    final HomeAdapterDeviceBean bean = itemlist.get(position);
                    if (bean.getItemType() != FINDDEVICE) {
                        if (!Constants.experience_Mac.equals(bean.getMac())) {
                            ((HomeView) mContext).showDelete();
                            isShowMask = true;
                            notifyData();
                        }
                    }

                }
            } catch (Exception e) {
                e.toString();
            }
            // Returning true consumes the press, so the click listener does not also run when
            // the finger lifts.
            return true;
        }
    };

    /**
     * Removes from findMids each MID that is already in the plugin manager's list; for example,
     * [A, B] with A installed leaves [B]. It then requests the rest, or clears both flags when
     * none remain. The batch ends in updatePluginsListener.
     */
    public void downLoadPlugin() {
        if (!_isDownloading) {
            _isDownloading = true;
            isShowProgressView = true;
            // The ring starts from zero for each new batch.
            mCurrentProgress = 0;
            List<String> listAll = GreeApplaction.getPluginManager().getAllMIDlist();
            List<String> installed = new ArrayList<String>();
            for (String mid : findMids) {
                for (String installedMid : listAll) {
                    if (mid.equals(installedMid)) {
                        installed.add(mid);
                    }
                }
            }
            findMids.removeAll(installed);

            if (findMids.size() != 0) {
                notifyData();
                ToastUtils.showToast(mContext, mContext.getString(R.string.GR_DownLoad), Toast.LENGTH_SHORT);
                // The request carries the session store's host, and the MID list goes with it to
                // the plugin manager.
                ApiAndHostBean bean = new ApiAndHostBean("YOUR_APP_ID",
                        "YOUR_APP_KEY", GreeApplaction.getSessionStore().getHost());
                GreeApplaction.getPluginManager().downloadNewPlugins(bean, findMids);
            } else {
                _isDownloading = false;
                isShowProgressView = false;
            }
        }
    }

    /**
     * Asks before downloading over mobile data. Confirm shows a toast and starts downLoadPlugin,
     * and cancel dismisses the dialog.
     */
    public void showDownLoadDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.GR_DownLoad_Not_WiFi));
        dialog.hideTitle();
        dialog.applyDefaultStyle();
        dialog.setConfirmTextRes(R.string.GR_Update_Immediately);
        dialog.listener = new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                ToastUtils.showToast(mContext, mContext.getString(R.string.GR_Update_Title), Toast.LENGTH_SHORT);
                downLoadPlugin();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * 查询删除列表中锁定的设备
     */
    public String querySelectDeviceLock() {
        // Joins the names of selected rows whose device has lock value 1, using the ideographic
        // comma U+3001, and drops the trailing comma. For example, A and B give A、B, and no locked
        // devices give an empty string.
        StringBuilder sb = new StringBuilder();
        if (itemlist != null) {
            for (HomeAdapterDeviceBean bean : itemlist) {
                if (bean.isSelected()) {
                    String mac = bean.getMac();
                    DeviceBean deviceBean = GreeApplaction.getDeviceManager().getDevice(mac);
                    if (deviceBean != null && deviceBean.getDeviceLock() == 1) {
                        sb.append(deviceBean.getDeviceName() + "\u3001");
                    }
                }
            }

        }
        return sb.toString().equals("") ? "" : sb.toString().substring(0, sb.toString().length() - 1);
    }

    public void showCount() {
        // Sends the current selected total to the HomeView, which must be the context.
        int count = getSeletedDeviceCount();
        ((HomeView) mContext).showCount(count);
    }

    public int getSeletedDeviceCount() {
        // A selected group adds its stored device count and any other selected row adds 1. For
        // example, a group of 3 plus two devices gives 5.
        int count = 0;
        if (itemlist != null) {
            for (HomeAdapterDeviceBean bean : itemlist) {
                if (bean.isSelected()) {
                    if (bean.getItemType() == GROUP) {
                        count += bean.getDeviceCount();
                        continue;
                    }
                    count++;
                }
            }
        }
        return count;
    }

    public void selectAll() {
        if (itemlist != null) {
            for (HomeAdapterDeviceBean bean : itemlist) {
                // Selects device rows only; groups stay unselected, so the count covers standalone
                // devices.
                if (bean.getItemType() != GROUP && bean.getItemType() != FINDDEVICE)
                    bean.setSelected(true);
            }
            notifyData();
        }
    }

    public int getNewPluginCount() {
        return newPluginCount;
    }

    public void resetSelected() {
        // Leaves selection mode and clears the selection on every row, groups included.
        setShowMask(false);
        if (itemlist != null) {
            for (HomeAdapterDeviceBean bean : itemlist) {
                bean.setSelected(false);
            }
            notifyData();
        }
    }

    public boolean isShowMask() {
        return isShowMask;
    }

    public void setShowMask(boolean isShowMask) {
        this.isShowMask = isShowMask;
    }

    private int errorImageVisibility(String mac) {
        // Visible only when the device manager has real-time fault entries for this MAC.
        DevRealTimeFaultBean bean = GreeApplaction.getDeviceManager().getRealTimeFault(mac);
        if (bean != null && bean.getInfoBeans() != null && bean.getInfoBeans().size() != 0) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public int getAllErrIndex(String mid) {
        // Returns the position of AllErr in the plugin's head-status JSON array. Bind uses it as
        // an index into the row's status list, so both must share their order. For example,
        // ["Pow","AllErr"] gives 1. Empty JSON, a null parse result or no AllErr entry gives -1.
        String json = CoreLib.getInstance().getPluginsManger().getJsonforHeadStatus(mid);
        if (!TextUtils.isEmpty(json)) {
            JsonArray jsonArray = JsonUtils.fromJson(json, JsonArray.class);
            if (jsonArray == null) return -1;
            for (int i = 0; i < jsonArray.size(); i++) {
                if ("AllErr".equals(jsonArray.get(i).getAsString())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
