/*
 * Drives the main screen: a two-column grid of the current home's devices, a horizontal strip of
 * scenes, a left drawer menu, a delete-selection mode and several prompts (app update, mail
 * binding, new plugins, a first-run guide). initView wires the views to a HomePresenter, which
 * calls back through HomeView methods such as updateUI, refreshSceneList, setHome and
 * showUpdateDialog. On every adapter list change, the grid's last idle scroll window decides which
 * device macs are reported to the core library as shown. Tapping a scene keeps only the stored
 * commands whose devices still exist, sends them through the presenter and tracks each result in a
 * bottom dialog. onResume reloads data and starts device sync, onPause stops it, and onDestroy
 * unregisters the network receiver and removes the listeners.
 */
package io.gree.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ant.liao.GifView;
import com.talveren.listener.DataChangeListener;
import com.talveren.adapter.CommonRecyclerAdapter;
import com.talveren.adapter.ViewHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.bean.HomeAdapterDeviceBean;
import com.talveren.bean.HomeBean;
import com.talveren.bean.VersionMessageBean;
import com.talveren.helper.ConfigTypeUtils;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.db.CmdDbBean;
import com.talveren.db.GroupCmdBean;
import com.talveren.greeplus.R;
import com.talveren.lib.adapter.CommonListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.bean.CControlSendCmdResultBean;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.utils.NetworkUtils;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.DateUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.util.highlight.HighLight;
import com.talveren.util.highlight.interfaces.HighLightInterface;
import com.talveren.util.highlight.position.TipMargin;
import com.talveren.util.highlight.position.TipOffset;
import com.talveren.util.highlight.position.TipRadius;
import com.talveren.util.highlight.shape.TipPadding;
import com.talveren.util.highlight.shape.TipShape;
import com.talveren.util.highlight.shape.TipSize;
import com.talveren.util.highlight.view.HightLightView;
import com.talveren.widget.BottomListDialog;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.DropDownMenu;
import com.talveren.widget.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.userinfo.BindMailActivity;
import io.gree.activity.device.devicecfg.catalogcfg.CatalogConfigActivity;
import io.gree.activity.gcontrol.gcadd.CentralizedControlAddActivity;
import io.gree.activity.gcontrol.gchome.callback.SceneCmdCallback;
import io.gree.activity.gcontrol.gchome.callback.SceneExecCallback;
import io.gree.activity.home.adapter.HomeAdapter;
import io.gree.activity.home.presenter.HomePresenter;
import io.gree.activity.home.view.HomeView;
import io.gree.activity.leftmenu.leftmenufragment.LeftMenuFragment;
import io.gree.activity.unity.GreeUnityActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.functions.Action1;

/**
 * Acts as its own swipe-to-refresh listener, as the single click listener for the header, add,
 * delete, select-all and cancel views, and as the HomeView whose methods the presenter calls to
 * push data and state into the screen.
 */
public class HomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HomeView {
    /**
     * Tag used each time the left menu fragment is replaced; because addFragmentToLeftMenu uses
     * replace with this tag, calling it again from onNewIntent swaps the fragment in the container
     * instead of stacking another one.
     */
    private static final String FL_LEFT_MENU = "FL_LEFT_MENU";
    private static String TAG = "Home";
    /**
     * True only while the activity is resumed; set in onResume and cleared in onPause, onStop and
     * onDestroy, and exposed through isInFront.
     */
    private boolean inFront = false;
    /**
     * Written by the avatar download thread and read by runnableUI, which the handler runs after
     * the thread finishes; reset to null before each download so a failed request shows the
     * placeholder.
     */
    private Bitmap bitmap = null;
    private DrawerLayout drawer;
    private RecyclerView mRecyclerView;
    private HomeAdapter adapter;
    private TextView title;
    private HomePresenter presenter;
    private Button btnDelete;
    private RelativeLayout headRl;
    private CircleImageView headimg;
    private LoadingDialog loading;
    private View triangle;
    /**
     * Copy of the commands of the scene being executed, each with executed and succeeded flags;
     * rebuilt on every showBottomSceneExcuteView call, updated by the send callbacks and read when
     * the dialog rows bind, always matched by mac.
     */
    private Vector<SceneCmdItem> myList;
    /**
     * Adapter of the bottom scene dialog; the send callbacks call notifyDataSetChanged on it so
     * rows redraw with the latest flags in myList.
     */
    private BaseAdapter mBaseAdapter;
    private View redDot;
    private TextView tvAll;
    private TextView tvCancel;
    private View btnAdd;
    private LinearLayout ll_head_mask;
    private View tvNetError;
    /**
     * Grid window of item positions last seen when scrolling stopped; starts as 0 to 6 so the
     * first list change marks the first seven devices as shown before any scroll happens.
     */
    private int firstPosition = 0;
    private int lastPosition = 6;
    /**
     * Macs currently reported to the core library as shown; emptied and refilled on every list
     * change so only the current window stays marked.
     */
    private Vector<String> showMacList = new Vector<String>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView sceneRecyclerView;
    private GifView home_scene_more_show;
    private CommonRecyclerAdapter sceneAdapter;
    private RelativeLayout llHomeLayout;
    private HighLight mHightLight;
    private View tipView;
    private SettingHelper mSettingHelper;
    /**
     * Kept in a field so onDestroy can remove the same instance that initView added to the device
     * repository.
     */
    private DataChangeListener deviceListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // Order matters below: the presenter is created before both adapters because the scene
        // adapter takes presenter.sceneList and HomeAdapter takes the presenter itself.
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        btnAdd = findViewById(R.id.btn_homeadd);
        headRl = (RelativeLayout)findViewById(R.id.head_rl);
        headimg = (CircleImageView)findViewById(R.id.homeheadimg);
        redDot = findViewById(R.id.home_red_dot);
        btnDelete = (Button)findViewById(R.id.btn_delete);
        tvAll = (TextView)findViewById(R.id.tv_left_text);
        tvCancel = (TextView)findViewById(R.id.tv_right_text);
        llHomeLayout = (RelativeLayout) findViewById(R.id.ll_home_layout);
        mSettingHelper = new SettingHelper(this);
        presenter = new HomePresenter(this);
        //场景部分
        sceneRecyclerView= (RecyclerView) findViewById(R.id.scene_RV);
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecyclerView.setLayoutManager(linearManager);
        //让item占据屏幕一半
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // Each scene item is half the screen wide, so two fit side by side; on a 1080-pixel-wide
        // screen each item gets 540 pixels. The same params object is assigned to every bound row.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/2, ViewGroup.LayoutParams.MATCH_PARENT);
        sceneAdapter = new CommonRecyclerAdapter<GroupCmdBean>(this,  presenter.sceneList, R.layout.activity_home_scene_item){
            @Override
            public void convert(ViewHolder holder, GroupCmdBean bean) {
                // The row root is taken as the parent of the background image, and the half-width
                // params are reapplied on every bind.
                View rootItem = (View) holder.getView(R.id.iv_scene_item_bg).getParent();
                rootItem.setLayoutParams(params);
                int imageId =R.drawable.iv_default_home;
                // The icon is chosen by comparing the group name with the localized back-home and
                // leave-home strings; any other name keeps the default image.
                if(getString(R.string.GR_Back_Home).equals(bean.getGroupname())){
                    imageId=R.drawable.iv_go_home;
                }else if(getString(R.string.GR_Leave_Home).equals(bean.getGroupname())){
                    imageId=R.drawable.iv_leave_home;
                }
                holder.setText(R.id.tv_home_scene_item_name,bean.getGroupname())
                        .setImageResource(R.id.iv_home_scene_item,imageId);
            }
        };
        sceneAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener<GroupCmdBean>() {
            @Override
            public void onItemClick(final GroupCmdBean cmdBean) {
                // Without a token or with a user id of zero or less, the scene runs straight from
                // local data; otherwise the presenter request must succeed first, and a failure
                // only shows its message.
                String token = GreeApplaction.getSyncManager().getToken();
                if (TextUtils.isEmpty(token) || GreeApplaction.getSyncManager().getUserId()<=0) {
                    executeSceneData(cmdBean);
                } else {
                    //显示加载的progress
                    showLoading(false);
                    presenter.doSceneRequested(cmdBean, new SceneCmdCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            executeSceneData(cmdBean);
                        }

                        @Override
                        public void onFailure(String msg) {
                            hideLoading();
                            ToastUtils.show(HomeActivity.this, msg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        sceneRecyclerView.setAdapter(sceneAdapter);
        //添加滑动监听
        sceneRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // findLastCompletelyVisibleItemPosition gives -1 when no item is fully visible;
                // the check for more than 0 leaves the arrow untouched in that case and at
                // position 0. With 5 scenes, a last fully visible index of 4 equals 5 - 1 and
                // hides the arrow, while index 2 shows it.
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                //newState表示滑动后的状态，这里表示停止滑动后的状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem > 0){
                        if (lastVisibleItem == (totalItemCount - 1)) {
                            home_scene_more_show.setVisibility(View.GONE);
                        }else {
                            home_scene_more_show.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

        });
        //设置场景内容超出范围时显示更多图标手动做滑动动画
        home_scene_more_show = (GifView) findViewById(R.id.home_scene_more_show);
        home_scene_more_show.setGifImage(R.drawable.home_scene_arrow_dynamic);
        // Both sides of the animated arrow are 28 dp converted to pixels for the current density.
        int widthPix = DensityUtil.dpToPx(this, 28);
        int heightPix = DensityUtil.dpToPx(this, 28);
        // 设置动图的显示尺寸
        if (widthPix > 0 && heightPix > 0) {
            home_scene_more_show.a = widthPix;
            home_scene_more_show.b = heightPix;
            home_scene_more_show.c = new Rect();
            home_scene_more_show.c.left = 0;
            home_scene_more_show.c.top = 0;
            home_scene_more_show.c.right = widthPix;
            home_scene_more_show.c.bottom = heightPix;
        }

        // The title and the triangle share one click case in onClick, which opens the home
        // drop-down menu.
        title = (TextView) findViewById(R.id.id_hometitle);
        title.setOnClickListener(this);
        triangle = findViewById(R.id.id_triangle);
        triangle.setOnClickListener(this);
        ll_head_mask = (LinearLayout) findViewById(R.id.ll_head_mask);
        // Needs headimg, which was found at the top of this method.
        setLoginIcon();

        tvNetError = findViewById(R.id.tv_network_error);

        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_refresh);
        refreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two columns, vertical, not reversed; firstPosition and lastPosition below are item
        // positions in this grid.
        final GridLayoutManager gridManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridManager);
        adapter = new HomeAdapter(this, presenter);
        adapter.setOnUpdateListListener(new HomeAdapter.ListUpdateListener() {
            @Override
            public void onListChanged(final Vector<HomeAdapterDeviceBean> homeAdapterDeviceBeanList) {
                // Clamp the visible window to the list end before it is used as an index. With 4
                // devices, count is 3, so a lastPosition of 6 is used as 3. With an empty list,
                // the end is -1 and the loop below does not run; lastPosition itself is kept.
                int count = homeAdapterDeviceBeanList.size() - 1;
                int last = lastPosition;
                if (last > count) {
                    last = count;
                }
                if (firstPosition < 0) {
                    firstPosition = 0;
                }

                // 设置前一屏不显示
                Iterator<String> iterator = showMacList.iterator();
                while (iterator.hasNext()) {
                    String mac = iterator.next();
                    GreeApplaction.getCoreLib().getDeviceLibInstance().setIsShow(mac, false);
                    iterator.remove();
                }

                // 设置当前屏及下一屏显示
                for (int i = firstPosition; i <= last; i ++) {
                    String mac = homeAdapterDeviceBeanList.get(i).getMac();
                    // Rows with an empty mac or exactly this literal are neither recorded nor
                    // reported.
                    if (TextUtils.isEmpty(mac) || "0123456789".equals(mac)) {
                        continue;
                    }

                    // 记录当前显示的mac地址
                    showMacList.add(mac);
                    GreeApplaction.getCoreLib().getDeviceLibInstance().setIsShow(mac, true);
                }

                // The grid refresh is handed to AppUtils.runOnMain instead of being called
                // directly, as the device listener below also does.
                AppUtils.runOnMain(new Action1() {
                    @Override
                    public void call(Object o) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Asked after the adapter is attached so the list it fills has a consumer.
        presenter.refreshDevices();

        // 保持增加删除位置不变
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // 滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state records the new window, so firstPosition and lastPosition
                // reflect where scrolling stopped; dragging and settling only tell the adapter
                // that a scroll is running.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        adapter.setScrolling(false);
                        firstPosition = gridManager.findFirstVisibleItemPosition();
                        lastPosition = gridManager.findLastVisibleItemPosition();
                        break;
                    default:
                        adapter.setScrolling(true);
                        break;
                }
            }
        });

        btnAdd.setOnClickListener(this);
        headimg.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Loads the home list with no argument, before the drawer menu is attached.
        presenter.loadHomeList(null);
        addFragmentToLeftMenu();
        // The receiver reacts to connectivity changes by toggling the network banner and
        // refreshing the device repository.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, mFilter);
        setDefaultTouch();
        // Devices are synced with user id, user name and session id only when a user name is
        // stored.
        long userId = GreeApplaction.getSyncManager().getUserId();
        String phone = GreeApplaction.getSyncManager().getUserName();
        if (!StringUtils.isEmpty(phone)) {
            GreeApplaction.getDeviceRepository().syncDevices(userId, phone, GreeApplaction.getSessionStore().getSessionId());
        }
        //处理JPush
        if (!GreeApplaction.hasDevices()) {
            JPushInterface.setAlias(this, "0", null);
            Set<String> tags = new LinkedHashSet<>();
            tags.add("0");
            JPushInterface.setTags(this, tags, null);
            JPushInterface.stopPush(this);
        } else {
            JPushInterface.resumePush(this);
            setJPushTags();
        }
        // On each repository change, devices are refreshed through runOnMain and, for a signed-in
        // uid, push is resumed when devices exist and the tags are rebuilt.
        deviceListener = new DataChangeListener() {
            @Override
            public void onChanged() {
                AppUtils.runOnMain(new Action1() {
                    @Override
                    public void call(Object o) {
                        presenter.refreshDevices();
                        // Push and its tags follow the signed-in user's devices as they arrive.
                        if (GreeApplaction.getSyncManager().getUid() > 0) {
                            if (GreeApplaction.hasDevices()) {
                                JPushInterface.resumePush(HomeActivity.this);
                            }
                            setJPushTags();
                        }
                    }
                });
            }
        };
        GreeApplaction.getDeviceRepository().addListener(deviceListener);
        //用户指引
        if (mSettingHelper.isFirstLogin()) {
            //如果是第一次登入，检查是否有APP新版本
            checkUpdateAPP();
        }else {//展示用户指引
            showTipViewOnCreated();
            //标记第一次登入
            SharedPreferences.Editor prefsEdit = mSettingHelper.prefs.edit();
            prefsEdit.putBoolean("m1_first_login_second", true);
            prefsEdit.commit();
        }

        // Setting view as rtl
        if (LayoutUtils.isRtl()) {
            // In right-to-left layouts the triangle is turned 90 degrees and the more-scenes arrow
            // is mirrored horizontally.
            triangle.setRotation(90);
            home_scene_more_show.setScaleX(-1);
        }
        //设置默认场景
        RxBus.getInstance().post(new RefreshEvent(1));
        //先判断是否已经创建过了
        if (!mSettingHelper.prefs.getBoolean("scene_has_default_group", false)){
            isHasCreateDefaultCCGroup();
        }

        // bindData runs again in every onResume.
        presenter.bindData();

        // Runs last so the rooted-device toast comes after setup.
        phoneIsRoot();
    }

    @Override
    public void refreshSceneList(List<GroupCmdBean> sceneList) {
        // Two half-width scenes fill the strip, so the arrow appears only from three scenes on;
        // with 3 scenes it shows, with 2 it hides.
        if (sceneList.size()<=2){//总场景不超过2时，不显示更多的指示
            home_scene_more_show.setVisibility(View.GONE);
        }else {
            home_scene_more_show.setVisibility(View.VISIBLE);
        }
        sceneAdapter.refreshData(sceneList);
    }

    // 展示新手指引(RecyclerView 子项)
    private void showTipViewOnCreated() {
        // Builds the first-run guide: tipView is laid over the first grid child and several
        // highlight tips are chained once onReady fires. Since autoRemove is false, tapping the
        // overlay does not close it; closeTipView does.
        tipView = View.inflate(this, R.layout.tip_ac, null);
        HighLight highLight = new HighLight(this);
        highLight.autoRemove = false;
        highLight.intercept = true;
        HighLightInterface.OnReadyCallback callback = new HighLightInterface.OnReadyCallback() {
            @Override
            public void onReady() {
                // With no device rows yet there is nothing to anchor the tips to, so the guide is
                // not shown.
                final View childView = mRecyclerView.getChildAt(0);
                if (childView == null) {
                    return;
                }
                int[] loc = new int[2];
                // The window position of the first row becomes tipView's x, and its y minus the
                // status bar height so it lines up inside llHomeLayout.
                childView.getLocationInWindow(loc);
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                tipView.setLayoutParams(params);
                tipView.setX(loc[0]);
                tipView.setY(loc[1] - StatusBarUtils.getStatusBarHeight(HomeActivity.this));
                llHomeLayout.addView(tipView);

                // 添加
                HighLight tips = mHightLight.addTip(btnAdd, R.layout.tip_add_layout, new TipOffset(-dp2px(10)), new TipSize(dp2px(12), dp2px(12)))
                        .addTip(childView, R.layout.tip_power_layout, new TipMargin(dp2px(5)), new TipShape())
                        .addTip(childView, R.layout.tip_temperature_layout, new TipOffset(), new TipShape());
                tips.addTip(((ViewGroup) tips.anchor).findViewById(R.id.v_anchor_konw), R.layout.tip_ok_layout, new TipRadius(dp2px(40)), new TipPadding());

                // 显示高亮层
                final HighLight light = mHightLight;
                // An existing highlight view is reused; otherwise one is built only when there are
                // rects to highlight, and with none nothing is shown.
                if (light.getHightLightView() != null) {
                    light.hightLightView = light.getHightLightView();
                    light.showing = true;
                    light.isNext = light.hightLightView.isNext;
                } else if (!light.viewRects.isEmpty()) {
                    HightLightView lightView = new HightLightView(light.context, light, light.maskColor, light.viewRects, light.isNext);
                    lightView.setId(R.id.high_light_view);
                    // A FrameLayout anchor takes the overlay as its last child so it draws on top;
                    // any other anchor is first wrapped in a new FrameLayout.
                    if (light.anchor instanceof FrameLayout) {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ((ViewGroup) light.anchor).addView(lightView, ((ViewGroup) light.anchor).getChildCount(), lp);
                    } else {
                        // 锚点不是FrameLayout时，用一个FrameLayout包裹锚点再叠加高亮层
                        FrameLayout frameLayout = new FrameLayout(light.context);
                        ViewGroup parent = (ViewGroup) light.anchor.getParent();
                        // The anchor must leave its parent before the wrapper can take it, since a
                        // view can have only one parent; the wrapper takes the anchor's old layout
                        // params and position role in the parent.
                        parent.removeView(light.anchor);
                        parent.addView(frameLayout, light.anchor.getLayoutParams());
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout.addView(light.anchor, lp);
                        frameLayout.addView(lightView);
                    }
                    // With intercept true the overlay takes clicks, but with autoRemove false
                    // those clicks do not remove it.
                    if (light.intercept) {
                        lightView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (light.autoRemove) {
                                    light.remove();
                                }
                            }
                        });
                    }
                    lightView.addTipViews();
                    light.hightLightView = lightView;
                    light.showing = true;
                    // A copy of showMessage is sent, so the stored message can be obtained again
                    // on a later show.
                    if (light.showMessage != null) {
                        Message.obtain(light.showMessage).sendToTarget();
                    }
                }
            }
        };
        // 布局完成后回调 onReady
        highLight.layoutMessage = highLight.handler.obtainMessage(HighLight.MSG_READY, callback);
        mHightLight = highLight;
    }

    private int dp2px(int dp) {
        // Converts with the base context's density.
        return DensityUtil.dpToPx(getBaseContext(), dp);
    }

    public void closeTipView(View v) {
        // Removes the overlay and tipView, then runs the update check that initView deferred while
        // the guide was showing.
        mHightLight.remove();
        llHomeLayout.removeView(tipView);
        checkUpdateAPP();
    }

    /**
     * 判断是否创建了 返回  请离家默认场景
     * 创建2个默认场景
     * 若没有则重新创建场景
     */
    private void isHasCreateDefaultCCGroup() {
        // Looks for groups with ids 1 and 2; any that is missing is inserted with home id -1 and
        // sceneId "scene_-1" or "scene_-2", and the id the database returns is stored as the
        // back-home or leave-home group id. If only id 1 exists, only the leave-home group is
        // inserted.
        boolean hasInsertBackHomeScene=false;
        boolean hasInsertLeaveHomeScene=false;
        List<GroupCmdBean> allGroups = GreeApplaction.getPluginDb().getAllGroups();
        String backName = getResources().getString(R.string.GR_Back_Home);
        String leaveName = getResources().getString(R.string.GR_Leave_Home);
        // A null or empty group list leaves both flags false, so both groups are inserted.
        if(allGroups!=null&&allGroups.size()>0){
            for(GroupCmdBean groupCmdBean:allGroups){
                if(groupCmdBean.getId()==1){
                    hasInsertBackHomeScene=true;
                    mSettingHelper.setBackHomeGroupId(1);
                } else if(groupCmdBean.getId()==2){
                    hasInsertLeaveHomeScene=true;
                    mSettingHelper.setLeaveHomeGroupId(2);
                }
            }
        }
        if(!hasInsertBackHomeScene){
            GroupCmdBean backCmdBean = new GroupCmdBean();
            backCmdBean.setGroupname(backName);
            backCmdBean.setCmdcount(0);
            backCmdBean.setHomeId(-1);
            backCmdBean.setSceneId("scene_-1");
            int backId = GreeApplaction.getPluginDb().insertGroup(backCmdBean);
            backCmdBean.setId(backId);
            mSettingHelper.setBackHomeGroupId(backId);
        }
        if(!hasInsertLeaveHomeScene){
            GroupCmdBean leaveCmdBean = new GroupCmdBean();
            leaveCmdBean.setGroupname(leaveName);
            leaveCmdBean.setCmdcount(0);
            leaveCmdBean.setHomeId(-1);
            leaveCmdBean.setSceneId("scene_-2");
            int leaveId = GreeApplaction.getPluginDb().insertGroup(leaveCmdBean);
            leaveCmdBean.setId(leaveId);
            mSettingHelper.setLeaveHomeGroupId(leaveId);
        }
        // The flag is committed whether or not anything was inserted, so the check in initView
        // does not run again.
        SharedPreferences.Editor prefsEdit = mSettingHelper.prefs.edit();
        prefsEdit.putBoolean("scene_has_default_group", true);
        prefsEdit.commit();
    }

    private void checkUpdateAPP() {
        // check new version
        if (LayoutUtils.isChineseLocale(this)) {
            // Sends "cn" for a Chinese locale and "en" for any other, with the package name.
            presenter.checkVersion("cn", getPackageName());
        } else {
            presenter.checkVersion("en", getPackageName());
        }
    }

    @Override
    public void checkMail() {
        // Works in whole hours: with now at 1000 and the last cancel at 970, 30 is more than 24
        // and, when devices exist and no mail is bound, the dialog shows. The stored value starts
        // at 0, so an unset key passes.
        Long now = DateUtils.getCurrentHours();
        Long lastTime = mSettingHelper.prefs.getLong("After24", 0L);
        if (now - lastTime > 24 && GreeApplaction.hasDevices()) {
            if (TextUtils.isEmpty(GreeApplaction.getSyncManager().getBindMail())) {
                showBindMailDialog();
            }
        }
    }

    //引入左侧菜单界面
    private void addFragmentToLeftMenu() {
        // Gives the fragment the drawer so the menu can act on it; commit applies the replace
        // asynchronously.
        FragmentTransaction beginTransaction =  this.getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fl_left_menu, new LeftMenuFragment(this.drawer), FL_LEFT_MENU);
        beginTransaction.commit();
    }


    //主界面标题栏根据登入情况显示
    @Override
    public void setLoginIcon() {
        // Signed out (user id zero or less) shows the default icon and the add button; signed in,
        // a stored image is loaded through refreshHomeUserImage and an empty one gives the
        // placeholder.
        String userImage = GreeApplaction.getSyncManager().getUserImage();
        if (GreeApplaction.getSyncManager().getUserId() <= 0) {
            headimg.setImageResource(R.drawable.icon_user);
            setBtnAddVisible(true);
        } else {
            if (!TextUtils.isEmpty(userImage) && !userImage.equals("")) {
                refreshHomeUserImage(userImage);
            } else {
                headimg.setImageResource(R.drawable.icon_user_pic);
            }
        }
    }

    @Override
    public boolean isInFront() {
        return inFront;
    }

    public void setInFront(boolean inFront) {
        this.inFront = inFront;
    }

    @Override
    public void updateUI(ConcurrentHashMap<String, DeviceBean> deviceMap) {
        // The presenter passes the device map and the adapter rebuilds its rows from it.
        adapter.updateList(deviceMap);
    }

    public void startLoginAct() {
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.putExtra("action", "config");
        startActivity(intent);
    }

    public void startAddDeviceAct() {
        Intent intent = new Intent(this, CatalogConfigActivity.class);
        startActivity(intent);
    }

    /**
     * 停止刷新
     */
    @Override
    public void refreshCompleted() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setBtnAddVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the add button frees its space.
        int visible = isVisible ? View.VISIBLE : View.GONE;
        btnAdd.setVisibility(visible);
    }

    @Override
    public void showDelete() {
        // Locking the drawer closed stops the swipe gesture from opening the menu while devices
        // are being selected; the header and add button hide while select-all, cancel and delete
        // show.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btnDelete.setVisibility(View.VISIBLE);
        tvAll.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        btnAdd.setVisibility(View.GONE);
        headRl.setVisibility(View.GONE);
        headimg.setVisibility(View.GONE);
    }

    public void hideDelete() {
        // Reverses showDelete; the add button is made visible and then set again by
        // HomePresenter.shouldShowAdd, which decides its final state, and showCount(0) resets the
        // delete label.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        btnDelete.setVisibility(View.GONE);
        showCount(0);
        tvAll.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        headRl.setVisibility(View.VISIBLE);
        headimg.setVisibility(View.VISIBLE);
        setBtnAddVisible(HomePresenter.shouldShowAdd());
    }

    @Override
    public void showCount(int count) {
        // Zero gives a gray plain label; a count of 3 gives a red label followed by "(3)".
        if (count == 0) {
            btnDelete.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.gray));
            btnDelete.setText(R.string.GR_Delete);
        } else {
            btnDelete.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.red_fe));
            String delete = getString(R.string.GR_Delete);
            btnDelete.setText(delete + "(" + count + ")");
        }

    }

    private void refreshHomeUserImage(final String imageStr) {
        // A URL uses the Base64 image cached for this user id when one exists, and downloads it on
        // a background thread only when it does not; any non-URL value is decoded as Base64
        // directly.
        if (AnimationHelper.isUrl(imageStr)) {
            final long userId = GreeApplaction.getSyncManager().getUserId();
            String imgInfo = mSettingHelper.getHeadImage(userId);
            if (imgInfo == null || imgInfo.equals("")) {
                // This handler is tied to the looper of the thread calling the method, and
                // runnableUI is posted to it after the download succeeds or fails.
                final Handler handler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            bitmap = null;
                            URL url = new URL(imageStr);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // Connect timeout is 5 s, and only a 200 response is decoded.
                            // runnableUI is posted for any status or failure, and if bitmap is
                            // still null it shows the default picture.
                            conn.setConnectTimeout(5000);
                            conn.setRequestMethod("GET");
                            int code = conn.getResponseCode();
                            if (code == HttpURLConnection.HTTP_OK) {
                                InputStream inputStream = conn.getInputStream();
                                bitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                            }
                            conn.disconnect();
                            handler.post(runnableUI);
                        } catch (Exception e) {
                            e.toString();
                            handler.post(runnableUI);
                        }
                    }
                }).start();
            } else {
                setUserImage(imgInfo);
            }
        } else {
            setUserImage(imageStr);
        }

    }

    /**
     * On success the bitmap is shown and cached as Base64 under the user id, so the next
     * refreshHomeUserImage call skips the download; on failure the placeholder is shown.
     */
    final Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            if (bitmap != null) {
                headimg.setImageBitmap(bitmap);
                String img = AnimationHelper.toBase64(bitmap);
                mSettingHelper.saveHeadImage(img, GreeApplaction.getSyncManager().getUserId());
            } else {
                headimg.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_pic));
            }
        }
    };


    private void setUserImage(String imgInfo) {
        byte[] bitmapArray;
        // The stored string is Base64-decoded and the bytes decoded as a bitmap.
        bitmapArray = Base64.decode(imgInfo, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
        headimg.setImageDrawable(bmpDraw);
    }

    public BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is acted on; losing the network shows the banner, and
            // regaining it hides the banner and refreshes the repository.
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!NetworkUtils.isNetworkConnected(HomeActivity.this)) {
                    showNetError();
                } else {
                    hideNetError();
                    GreeApplaction.getDeviceRepository().refresh();
                }
            }
        }

    };

    public void showNetError() {
        tvNetError.setVisibility(View.VISIBLE);
    }

    public void hideNetError() {
        tvNetError.setVisibility(View.GONE);
    }

    @Override
    public String getVersionCode() {
        return AppUtils.getVersionCode(this);
    }

    @Override
    public void showUpdateDialog(final VersionMessageBean bean) {
        //标记非强制升级app浮动版本号 key为版本号 value为上次提示的时间
        final int version = bean.getVersion();
        // Uses the version number as the preference key holding the hour of the last cancel; the
        // dialog shows only if more than 24 hours have passed, so cancelling version 52 at hour
        // 1000 suppresses it until hour 1025.
        Long now = DateUtils.getCurrentHours();
        Long lastTime = mSettingHelper.prefs.getLong(String.valueOf(version), 0L);
        if(now - lastTime > 24) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            // Off Wi-Fi, a warning is appended to the release notes after a blank line.
            if (ConfigTypeUtils.isWifi(this)) {
                dialog.setContentText(bean.getDes());
            } else {
                String message = bean.getDes() + "\n\n" + getString(R.string.GR_DownLoad_Not_WiFi);
                dialog.setContentText(message);
            }
            dialog.setTitleText(R.string.GR_Found_New_Version);
            dialog.setUpdateStyle();
            dialog.setConfirmText(R.string.GR_Update_Immediately);
            dialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.setOnDismissListener(null);
                    ToastUtils.show(HomeActivity.this, getString(R.string.GR_Update_Title),Toast.LENGTH_SHORT);
                    GreeApplaction.getSessionStore().downloadUpdate(bean.getUrl());
                }

                @Override
                public void onCancel() {
                    // Recording the cancel hour under the version key is what the 24-hour check
                    // above reads.
                    Long cancelTime = DateUtils.getCurrentHours();
                    mSettingHelper.prefs.edit().putLong(String.valueOf(version), cancelTime).commit();
                }
            };
            // A forced upgrade has one button, ignores outside touches, and consumes every key;
            // back on key release calls the activity's onBackPressed, so the dialog stays up while
            // the double-back exit logic still applies.
            if (bean.getForcedUpgrade() == 1) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setButtonCount(1);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                            onBackPressed();
                        }
                        return true;
                    }
                });
            }
            dialog.show();
        }
    }

    public void showBindMailDialog() {
        // Two buttons; confirm opens mail binding, and cancel stores the hour under "After24",
        // which checkMail reads to wait 24 hours before asking again.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.GR_Notice));
        dialog.setContentText(getString(R.string.GR_Bind_Email_Alert));
        dialog.setButtonCount(2);
        String cancel = getString(R.string.GR_Bind_Email_Cancel);
        dialog.negativeButton.setText(cancel);
        dialog.negativeButton.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.gray));
        dialog.positiveButton.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.blue_verification));
        dialog.setConfirmText(R.string.GR_Bind_Email);
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(HomeActivity.this, BindMailActivity.class));
            }

            @Override
            public void onCancel() {
                Long cancelTime = DateUtils.getCurrentHours();
                mSettingHelper.prefs.edit().putLong("After24", cancelTime).commit();
            }
        };
        dialog.show();
    }

    @Override
    public void showTips(String msg) {
        ToastUtils.show(HomeActivity.this,msg,Toast.LENGTH_LONG);
    }

    //主页面显示当前房屋名称
    @Override
    public void setHome(String name) {
        // The name is URL-decoded before display, so "My%20Home" shows as "My Home".
        title.setText(URLDecoder.decode(name));
    }

    @Override
    public void showLoading(boolean isDismissOnBackPressed) {
        // 显示加载框
        if (loading == null) {
            loading = new LoadingDialog(this);
        }
        loading.setCancelable(isDismissOnBackPressed);
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created.
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void hideShowTriangle(boolean isVisibility) {
        // true hides the triangle and false shows it.
        if (isVisibility) {
            triangle.setVisibility(View.GONE);
        } else {
            triangle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMask() {
        ll_head_mask.setVisibility(View.GONE);
    }

    @Override
    public void showMask() {
        ll_head_mask.setVisibility(View.VISIBLE);
    }

    public void toUnity(String mac){
        // Passes the device mac to GreeUnityActivity as the "mac" extra.
        Intent intent = new Intent(HomeActivity.this,GreeUnityActivity.class);
        intent.putExtra("mac",mac);
        startActivity(intent);
    }

    //创建房屋时建2个默认场景  回家 离家
    @Override
    public void createHomeIdDefaultGroup() {
        // Checks the current home's groups for sceneId "scene_<homeId>_1" or "_2"; for home 12
        // these are "scene_12_1" and "scene_12_2". If either exists nothing is created, and with
        // no current home nothing happens.
        HomeBean currentHomeBean = GreeApplaction.getHostSettings().getCurrentHome();
        if(currentHomeBean!=null){
            List<GroupCmdBean> groupList = GreeApplaction.getPluginDb().getGroupsByHome(currentHomeBean.getId());
            if(groupList!=null&&groupList.size()!=0){
                boolean hasHomeBackScene = false;
                for(GroupCmdBean bean:groupList){
                    //存在相同的id处理
                    if(bean.getSceneId().equals("scene_"+currentHomeBean.getId()+"_1")||bean.getSceneId().equals("scene_"+currentHomeBean.getId()+"_2")){
                        hasHomeBackScene = true;
                        break;
                    }
                }
                if(!hasHomeBackScene){
                    createScene(currentHomeBean);
                }
            }else{
                createScene(currentHomeBean);
            }
        }
    }

    private void createScene(HomeBean currentHomeBean) {
        // Inserts both localized groups tied to the home id; unlike isHasCreateDefaultCCGroup, the
        // returned ids are set on the beans only and not stored in settings.
        String backHomeGroupName  = getResources().getString(R.string.GR_Back_Home);
        String leaveHomeGroupName = getResources().getString(R.string.GR_Leave_Home);
        GroupCmdBean backCmdBean = new GroupCmdBean();
        backCmdBean.setGroupname(backHomeGroupName);
        backCmdBean.setCmdcount(0);
        backCmdBean.setSceneId("scene_"+currentHomeBean.getId()+"_"+1);
        //创建的不为默认场景
        backCmdBean.setHomeId(currentHomeBean.getId());
        int backId = GreeApplaction.getPluginDb().insertGroup(backCmdBean);
        backCmdBean.setId(backId);

        GroupCmdBean leaveCmdBean = new GroupCmdBean();
        leaveCmdBean.setGroupname(leaveHomeGroupName);
        leaveCmdBean.setCmdcount(0);
        leaveCmdBean.setSceneId("scene_"+currentHomeBean.getId()+"_"+2);
        //创建的不为默认场景
        leaveCmdBean.setHomeId(currentHomeBean.getId());
        int leaveId = GreeApplaction.getPluginDb().insertGroup(leaveCmdBean);
        leaveCmdBean.setId(leaveId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeheadimg:
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.btn_homeadd:
                // A signed-in user goes to device setup; anyone else is sent to login first.
                if (GreeApplaction.getSyncManager().getUserId() > 0) {
                    startAddDeviceAct();
                } else {
                    // guide user login
                    startLoginAct();
                }
                break;
            case R.id.btn_delete:
                confirmDelete();
                break;
            case R.id.tv_left_text:
                // The count is read back after selecting all so the label matches the adapter.
                adapter.selectAll();
                showCount(adapter.getSeletedDeviceCount());
                break;
            case R.id.tv_right_text:
                hideDelete();
                adapter.resetSelected();
                break;
            case R.id.id_hometitle:
            case R.id.id_triangle:
                // Needs a nonzero user id and a built menu; the popup opens only when hidden and
                // non-empty. The x offset centers it under the title: a 400-pixel title and
                // 600-pixel popup give -100. In right-to-left layouts the offset is negated except
                // on models whose name contains the checked string.
                if (GreeApplaction.getSyncManager().getUserId() != 0L && presenter.dropDownMenu != null) {
                    DropDownMenu menu = presenter.dropDownMenu;
                    if (!menu.popupWindow.isShowing() && menu.adapter != null && menu.adapter.getCount() != 0) {
                        int offset = title.getWidth() / 2 - menu.popupWindow.getWidth() / 2;
                        // RTL 布局下（华为机型除外）向反方向偏移
                        int xOff = LayoutUtils.isRtl() && !Build.MODEL.contains("HUAWEI") ? -offset : offset;
                        menu.popupWindow.showAsDropDown(title, xOff, 0);
                    }
                    if (presenter.homeListAdapter.getCount() != 0) {
                        presenter.view.showMask();
                    }
                }
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void confirmDelete() {
        // Nothing happens with no selection. Locked devices replace %s in the locked message;
        // otherwise the count is formatted into the confirm message.
        final int count = adapter.getSeletedDeviceCount();
        final ConfirmDialog dialog = new ConfirmDialog(this);
        if (count != 0) {
            //设备锁定删除检测
            String lockDevices = adapter.querySelectDeviceLock();
            if (!lockDevices.equals("")) {
                dialog.setButtonCount(2);
                String tips = getResources().getString(R.string.GR_DevUpd_Locked_Dialog_Del);
                tips = tips.replace("%s", lockDevices);
                dialog.setContentText(tips);
            } else {
                dialog.setButtonCount(2);
                String format = String.format(ResourceUtils.getString(R.string.GR_Notice_Confirm_Device), count);
                dialog.setContentText(format);
            }
            dialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (count > 0) {
                        // After deleting, the selection is cleared, delete mode ends and the
                        // current home is cleared.
                        adapter.deleteSeletedItem();
                        adapter.resetSelected();
                        hideDelete();
                        GreeApplaction.getHostSettings().clearCurrentHome();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            dialog.show();
        }
    }

    private void setJPushTags() {
        // One tag per device mac; the HashSet drops duplicates, and 1 is passed as the JPush
        // sequence number.
        ConcurrentHashMap<String, DeviceBean> mConcurrentHashMap = GreeApplaction.getDeviceRepository().getDevices();
        Set<String> tags = new HashSet<>();
        for (Map.Entry<String, DeviceBean> entry : mConcurrentHashMap.entrySet()) {
            tags.add(mConcurrentHashMap.get(entry.getKey()).getMac());
        }
        JPushInterface.setTags(GreeApplaction.getInstance(), 1, tags);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer, clearing the "latest_time" flag that refreshMsgNew reads,
        // then leaves delete mode, and only then goes through the double-back exit check.
        if (drawer.isDrawerOpen(Gravity.START)) {
            Prefs.put(GreeApplaction.getInstance(), "latest_time", false);
            drawer.closeDrawer(Gravity.START);
        } else if (adapter.isShowMask()) {
            hideDelete();
            adapter.resetSelected();
        } else {
            // If the current time from the last one was grater than 2 seconds, user had to
            // click the back key again to exit,
            // otherwise exit
            if (AnimationHelper.isQuickBack(2000)) {
                ToastUtils.showRes(this, R.string.GR_Press_Again_Exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // Finishes the Unity player's current activity as well, then disables the exit transition.
        if (UnityPlayer.currentActivity != null) {
            UnityPlayer.currentActivity.finish();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRefresh() {
        presenter.reloadAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // the coming intent has no proxy info but need to update list
        // so set forceRefresh true to refresh
        presenter.forceRefresh = true;
        getAction(intent);
        setLoginIcon();
        addFragmentToLeftMenu();
    }

    // get intent extra
    private void getAction(Intent intent) {
        if (intent != null) {
            if ("refresh".equals(intent.getStringExtra("action"))) {
            }
            // After a manual configuration the current home is reloaded and isFresh set to 1 so
            // onResume does not load it again; devices are refreshed and the plugin prompt appears
            // only if the adapter counts new plugins.
            boolean isManualFinish = intent.getBooleanExtra("manual_config_ok", false);
            if (isManualFinish) {
                adapter.notifyDataSetChanged();
                HomeBean bean = GreeApplaction.getHostSettings().getCurrentHome();
                if (bean != null) {
                    presenter.loadHome(bean, false);
                    isFresh = 1;
                }
                presenter.refreshDevices();
                int count = adapter.getNewPluginCount();
                if (count > 0) {
                    showConfigDialog();
                }
            }
        }

    }

    /**
     * show add device dialog
     */

    public void showConfigDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentText(getString(R.string.GR_Find_New_Device));
        dialog.setTitle(getString(R.string.GR_Notice));
        //设置对话框中的TextView靠起始边对齐
        dialog.messageView.setGravity(Gravity.START);
        dialog.setConfirmText(R.string.GR_Update_Immediately);
        dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Wi-Fi downloads at once, mobile data asks through the adapter's dialog, and no
                // network shows a toast; the list refresh runs in every case.
                if (ConfigTypeUtils.isWifi(HomeActivity.this)) {
                    adapter.downLoadPlugin();
                } else if (ConfigTypeUtils.isMobile(HomeActivity.this)) {
                    // network type check
                    adapter.showDownLoadDialog();
                } else {
                    // network type check
                    ToastUtils.show(HomeActivity.this, getString(R.string.GR_Warning_Network), Toast.LENGTH_LONG);
                }
                adapter.notifyDataSetChanged();
                presenter.refreshDevices();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    protected void setDefaultTouch() {
        // Returning true consumes touches that reach the layout itself, so they go no further;
        // child views still get them first.
        llHomeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    //----------------------------场景执行-----------------------------------------------

    /**组合执行指令
     * 1.判断该组合下 所有待执行的指令所对应的设备是否存在
     * 如果都存在，则不需要弹出请编删后执行 提示框
     * 否则 待执行界面显示存在性差异
     * @param cmdBean
     */
    private void executeSceneData(GroupCmdBean cmdBean) {
        // A mac containing "@" is looked up as a virtual device, any other as a real one. If 2 of
        // 3 commands have existing devices, those 2 run; if none do, the scene opens for editing
        // instead.
        List<CmdDbBean> cmdlist = GreeApplaction.getPluginDb().getCmdsBySceneId(cmdBean.getSceneId());
        List<CmdDbBean> executableList=new ArrayList<>();
        DeviceBean nowDeviceBean=null;
        for(CmdDbBean bean:cmdlist){
            if (bean.getMac().contains("@")){
                nowDeviceBean = GreeApplaction.getDeviceRepository().findVirtualDevice(bean.getMac());
            }else{
                nowDeviceBean = GreeApplaction.getDeviceRepository().findDevice(bean.getMac());
            }
            if (nowDeviceBean!=null){
                executableList.add(bean);
            }
        }
        if(executableList.size()!=0){
            showBottomSceneExcuteView(cmdBean,executableList);
        }else{
            Intent intent = new Intent(this, CentralizedControlAddActivity.class);
            intent.putExtra("INTENT_CC_ADD",cmdBean.getGroupname());
            intent.putExtra("INTENT_CC_ADD_EDIT",true);
            intent.putExtra("INTENT_CC_ADD_EDIT_ID",cmdBean.getId());
            intent.putExtra("from_home_scene",true);
            intent.putExtra("editCCSceneId_Add",cmdBean.getSceneId());
            intent.putExtra("cmdBean_intent",JsonUtils.getGson().toJson(cmdBean));
            startActivity(intent);
        }
    }

    /**
     * Scene Cmd
     */
    final class SceneCmdItem extends CmdDbBean {
        boolean executed;
        boolean succeeded;
    }

    private void showBottomSceneExcuteView(GroupCmdBean groupCmd,List<CmdDbBean> list){
        /*Scene 执行*/
        myList = new Vector<>();
        // Copies each command into a status item; the dialog lists the original commands and reads
        // status from these copies by mac.
        for(CmdDbBean db:list){
            SceneCmdItem item = new SceneCmdItem();
            item.setRemark(db.getRemark());
            item.setMac(db.getMac());
            item.setCmdjson(db.getCmdjson());
            item.setGroupCmdId(db.getGroupCmdId());
            item.setGroupSceneId(db.getGroupSceneId());
            item.setId(db.getId());
            myList.add(item);
        }
        mBaseAdapter = new CommonListAdapter<CmdDbBean>(this,list,R.layout.activity_home_scene_execute) {
            @Override
            public void convert(ViewHolder2 holder, CmdDbBean cmdDbBean) {
                DeviceBean nowDeviceBean=null;
                // A missing device is drawn in red with no icon and a failed mark; otherwise a
                // matching executed item sets the mark. Every item with this mac is checked, so
                // commands sharing a mac share the latest result.
                if (cmdDbBean.getMac().contains("@")){
                    nowDeviceBean = GreeApplaction.getDeviceRepository().findVirtualDevice(cmdDbBean.getMac());
                }else{
                    nowDeviceBean = GreeApplaction.getDeviceRepository().findDevice(cmdDbBean.getMac());
                }
                TextView tvDeviceName = (TextView) holder.getView(R.id.tv_scene_deviceName);
                ImageView iv_bg = (ImageView) holder.getView(R.id.iv_scene_device_img);
                ImageView iv_execute = (ImageView) holder.getView(R.id.iv_scene_device_execute_img);
                ProgressBar pb_progress=(ProgressBar) holder.getView(R.id.pb_executing_progress);
                if(nowDeviceBean!=null){
                    tvDeviceName.setText(nowDeviceBean.getDeviceName());
                    tvDeviceName.setTextColor(getResources().getColor(R.color.font_54));
                    iv_bg.setImageBitmap(GreeApplaction.getPluginsManager().getDeviceIcon(nowDeviceBean.getMid()));
                }else{//设备不存在
                    tvDeviceName.setText(getString(R.string.GR_CC_Device_Not_Exist));
                    tvDeviceName.setTextColor(getResources().getColor(R.color.red_two));
                    iv_bg.setImageBitmap(null);
                    pb_progress.setVisibility(View.GONE);
                    iv_execute.setImageResource(R.drawable.icon_red_no);
                }
                for (SceneCmdItem item : myList) {
                    if (item.getMac().equals(cmdDbBean.getMac()) && (item.executed)) {
                        pb_progress.setVisibility(View.GONE);
                        if (item.succeeded) {
                            iv_execute.setImageResource(R.drawable.icon_blue_yes);
                        } else {
                            iv_execute.setImageResource(R.drawable.icon_red_no);
                        }
                    }
                }
            }
        };
        // Sending starts before the dialog appears; mBaseAdapter is built first because the
        // callbacks notify it.
        executeCmd(groupCmd,list);
        final BottomListDialog bottomDialog=new BottomListDialog(this, mBaseAdapter);
        // Touching outside does nothing and autoDismiss is off, so only the confirm button closes
        // the dialog.
        bottomDialog.setCanceledOnTouchOutside(false);
        String tips = getString(R.string.GR_IS_Exec_Scene);
        tips = tips.replace("%s", groupCmd.getGroupname());
        bottomDialog.setTitle(tips);
        bottomDialog.autoDismiss=false;
        String i_know = getString(R.string.GR_I_Know);
        bottomDialog.confirmButton.setText(i_know);
        bottomDialog.onConfirmClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        };
        bottomDialog.show();
    }

    // 执行组合命令
    private void executeCmd(GroupCmdBean groupCmdBean,List<CmdDbBean> list) {
        SceneExecCallback callback = new SceneExecCallback() {
            @Override
            public void onResult(String result, CmdDbBean cmdBean) {
                // Success needs a non-empty result that parses with r equal to 200; an empty
                // string, a parse that gives null or r of 400 all count as failure.
                boolean succeeded=false;
                if (StringUtils.isEmpty(result)) {
                    succeeded = false;
                } else {
                    CControlSendCmdResultBean data = JsonUtils.fromJson(result, CControlSendCmdResultBean.class);
                    if ((data != null) && (data.getR() == 200)) {
                        succeeded = true;
                    }
                }
                for (SceneCmdItem item1 : myList) {
                    if (item1.getMac().equals(cmdBean.getMac())) {
                        item1.executed = true;
                        item1.succeeded = succeeded;
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(String mac) {
                // A send error marks every item with that mac as executed and failed.
                for (SceneCmdItem item1 : myList) {
                    if (item1.getMac().equals(mac)) {
                        item1.executed = true;
                        item1.succeeded = false;
                    }
                }
                mBaseAdapter.notifyDataSetChanged();
            }
        };
        presenter.sendCmd(list,callback);
    }


    //---------------------------------------------生命同期函数not OnClick-------------------------------------

    private int isFresh = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Presenter data is bound and reloaded before super.onResume. With no current home, scenes
        // are cleared; otherwise the home is loaded only while isFresh is 0, and its title and
        // scenes are shown on every resume.
        presenter.bindData();
        presenter.loadSavedState();
        presenter.reloadAll();
        super.onResume();
        HomeBean bean = GreeApplaction.getHostSettings().getCurrentHome();
        if (bean == null){
            presenter.showScenes(null);
        }else {
            if (isFresh == 0) {
                presenter.loadHome(bean, false);
                isFresh = 1;
            }

            title.setText(bean.getName());
            //加载场景数据
            presenter.showScenes(GreeApplaction.getPluginDb().getGroupsByHome(bean.getId()));
        }
        // The banner is set from the current connection on every resume, since the receiver only
        // reports changes.
        if (!NetworkUtils.isNetworkConnected(HomeActivity.this)) {
            showNetError();
        } else {
            hideNetError();
        }
        setLoginIcon();
        // Paired with stopSync in onPause.
        GreeApplaction.getDeviceRepository().startSync();
        // inFront is true only between onResume and onPause or onStop, and isInFront reports it
        // to the presenter.
        inFront = true;
    }

    @Override
    protected void onStop() {
        // Cleared here as well as in onPause.
        inFront = false;
        super.onStop();
    }

    @Override
    public void refreshMsgNew() {
        //默认主界面气泡隐藏，直到有设备并且当前推送消息itemCount>0时
        boolean isShow = GreeApplaction.hasDevices() && Prefs.isNewMsg(GreeApplaction.getInstance());
        isShow = (GreeApplaction.hasDevices()
                && (boolean) Prefs.get(GreeApplaction.getInstance(), "latest_time", false))
                || isShow;
        isShow = (GreeApplaction.hasDevices()
                && (boolean) Prefs.get(GreeApplaction.getInstance(), "latest_message_time", false))
                || isShow;

        redDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 气泡展示
     */
    public void showMsgNew() {
        // Shows the dot without checking devices or flags.
        redDot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        inFront = false;
        // Paired with the registerReceiver call in initView, as are the two listeners.
        unregisterReceiver(netWorkReceiver);
        GreeApplaction.getDeviceRepository().removeListener(deviceListener);
        // Removes the plugin-update listener held by the grid adapter.
        GreeApplaction.getPluginManager().removeUpdatePluginListener(adapter.updatePluginsListener);
        super.onDestroy();
        // The presenter's subscription is ended only if it exists and is still active.
        if (presenter.subscription != null && !presenter.subscription.isUnsubscribed()) {
            presenter.subscription.unsubscribe();
        }
    }

    @Override
    protected void onPause() {
        inFront = false;
        super.onPause();
        // Device sync runs only between onResume and onPause.
        GreeApplaction.getDeviceRepository().stopSync();
    }

    /**
     * root detect
     */
    private void phoneIsRoot() {
        // A long toast appears when the presenter's model reports a rooted device; nothing else
        // changes.
        boolean isRoot = this.presenter.model.isRooted();
        if (isRoot) {
            Toast.makeText(this,
                    R.string.GR_Phone_Root, Toast.LENGTH_LONG).show();
        }
    }
}
