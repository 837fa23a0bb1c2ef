/*
 * Runs the automatic device configuration screen and shows its outcome. initView builds the
 * presenter and starts a one-second handler tick that fills a 120-step bar. It then checks the
 * router SSID and the Wi-Fi connection and starts configuration through the device repository with
 * a callback around the presenter. Results come back through configOk, which dispatches the device
 * ids and then shows names and a go-home dialog, or through configFail, which the tick also calls
 * on timeout and which swaps the step rows for tips. While the bar is visible, leaving requires
 * confirmation, and onDestroy stops the presenter, its thread and all pending handler messages.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.manager.DeviceHelper;
import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.ConfigResultDispatcher;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ProgressWheel;

import io.gree.activity.device.devicecfg.autocfg.presenter.AutoConfigPresenter;
import io.gree.activity.device.devicecfg.autocfg.presenter.AutoConfigResultCallback;
import io.gree.activity.device.devicecfg.autocfg.view.AutoConfigView;
import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;
import io.gree.activity.home.HomeActivity;

import java.util.List;

import rx.functions.Action1;

//自动配置结果处理类
public class AutoConfigResultActivity extends BaseActivity implements AutoConfigView {
    //超时时间，单位毫秒
    public static final int CONFIG_OUT_TIME = 60 * 2 * 1000;
    /**
     * Message codes that the handler switches on. PROGRE_W carries the elapsed tick count in
     * msg.obj.
     */
    private static final int TOHOME_W = 257;
    private static final int PROGRE_W = 258;

    @Bind(R.id.v_icon_back)
    View vIconBack;
    @Bind(R.id.v_result_display)
    View vResultDisplay;
    @Bind(R.id.tv_result_display)
    TextView tvResultDisplay;
    @Bind(R.id.tv_search_device)
    TextView tvSearchDevice;
    @Bind(R.id.ll_search)
    View llSearch;
    @Bind(R.id.tv_register_device)
    TextView tvRegisterDevice;
    @Bind(R.id.ll_register)
    View llRegister;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.ll_finish)
    View llFinish;
    @Bind(R.id.btn_manual)
    Button btnManual;
    @Bind(R.id.btn_retry)
    Button btnRetry;
    @Bind(R.id.v_register_device)
    View vRegisterDevice;
    @Bind(R.id.v_finish)
    View vFinish;

    @Bind(R.id.pb_config)
    ProgressBar pbConfig;
    @Bind(R.id.v_search_device)
    View vSearchDevice;
    //进度条
    @Bind(R.id.pw_search_device)
    ProgressWheel pwSearchDevice;
    //tips
    @Bind(R.id.ll_tips_layout)
    View llTipsLayout;
    @Bind(R.id.sc_tips_layout)
    View scTipsLayout;


    /**
     * The handler is created with the activity as a field, so it belongs to the activity's thread.
     * That is why the progress and timeout code here can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case TOHOME_W:
                    toHome();
                    break;
                case PROGRE_W:
                    // The tick count runs 1, 2, … and is re-sent with a one-second delay. With
                    // CONFIG_OUT_TIME at 120000, counts 1 to 120 update the bar. Count 121 gives
                    // 121000 > 120000, so the chain stops and failure is shown, roughly two
                    // minutes after startUpdate.
                    int seconds = (int) msg.obj;
                    seconds++;
                    int elapsed = 1000 * seconds;
                    if (elapsed > CONFIG_OUT_TIME) {
                        handler.removeMessages(PROGRE_W);
                        pbConfig.setVisibility(View.GONE);
                        //超时，直接ui回调失败
                        configFail();
                    } else {
                        updateLineProgress(seconds);
                        Message message = Message.obtain();
                        message.what = PROGRE_W;
                        message.obj = seconds;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };
    private AutoConfigPresenter present;
    private ConfirmDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config_auto_result;
    }

    @Override
    protected void initView() {
        present = new AutoConfigPresenter(this);
        // The bar maximum is 120, so each tick moves it by one step.
        pbConfig.setMax(CONFIG_OUT_TIME / 1000);

        String ssid = getSsid();
        String pwd = getPwd();
        // The tick starts before the SSID and Wi-Fi checks. When a check stops configuration, only
        // its toast is shown, and the running tick later ends in the timeout failure.
        present.view.startUpdate();
        Context context = (Context) present.view;
        if (StringUtils.isEmpty(ssid)) {
            present.view.showToast(R.string.GR_Select_Router);
        } else {
            //判断wifi是否已连接
            NetworkInfo networkInfo;
            boolean connected;
            // A null context or a null Wi-Fi NetworkInfo is treated as not connected.
            if (context != null && (networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI))
                    != null) {
                connected = networkInfo.isConnected();
            } else {
                connected = false;
            }
            if (!connected) {
                present.view.showToast(R.string.GR_WiFi_Not_Connect);
            } else {
                String disHost = GreeApplaction.getSessionStore().getCoreLib().getDisHost();
                GreeApplaction.getDeviceRepository().startConfig((Context) present.view, ssid, pwd, disHost,
                        present.view.isDomestic(), new AutoConfigResultCallback(present));
            }
        }

        //重试，点击事件
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // CLEAR_TOP with SINGLE_TOP returns to the existing AutoConfigTipsActivity, which
                // keeps its type, and removes the activities above it; finish() also removes this
                // one if none existed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(AutoConfigResultActivity.this, AutoConfigTipsActivity.class);
                startActivity(intent);
                AutoConfigResultActivity.this.finish();
            }
        });
        // When the id extra is missing, it defaults to 0. Ids 1, 8 and 5 hide the manual button.
        // Every other id gets a manual path that passes the same id along.
        final int id = getIntent().getIntExtra("id", 0);
        if (id == 1 || id == 8 || id == 5) {
            btnManual.setVisibility(View.GONE);
        } else {
            btnManual.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent_auto = new Intent(AutoConfigResultActivity.this, AutoConfigTipsActivity.class);
                    Intent intent_tips = new Intent(AutoConfigResultActivity.this, ManualConfigTipsActivity.class);
                    intent_auto.putExtra("id", id);
                    intent_tips.putExtra("id", id);
                    // startActivities puts the last intent on top. Manual tips therefore shows
                    // first, and pressing back returns to the auto tips screen.
                    Intent[] intents = {intent_auto, intent_tips};
                    startActivities(intents);
                }
            });
        }

        //RTL布局时镜像返回图标
        if (LayoutUtils.isRtl()) {
            vIconBack.setScaleX(-1f);
        }
        // Mirrors onBackPressed. The exit dialog is assigned further down in initView, but clicks
        // arrive only after initView returns, so it is set by then. Once the bar is hidden by
        // success, failure or timeout, the screen closes without asking.
        vIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog.isShowing()) {
                    finish();
                } else {
                    if (!isShowProgress()) {
                        finish();
                    } else {
                        exitDialog();
                    }
                }
            }
        });
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage(R.string.GR_Are_You_Sure_You_Want_To_Leave);
        confirmDialog.setNegativeButton(R.string.GR_Cancel);
        confirmDialog.setPositiveButton(R.string.GR_OK);
        confirmDialog.setCanceledOnTouchOutside(false);
        // Confirming finishes the activity. Cancelling only dismisses the dialog, and
        // configuration keeps running.
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * When there is no intent, the result is an empty string. Otherwise it is whatever
     * getStringExtra returns, which is null if the extra is absent.
     */
    public String getSsid() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("ssid");
        }
        return "";
    }

    public String getPwd() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getStringExtra("pwd");
        }
        return "";
    }

    @Override
    public void showToast(int resid) {
        ToastUtils.show(this, resid);
    }

    @Override
    public void showConfigTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            tvSearchDevice.setText("");
        } else {
            //更改text
            tvSearchDevice.setText(tips);
        }

    }

    //配置成功，状态回调
    @Override
    public void configOk(List<String> list) {
        // The ids go through the dispatcher first. Only its onSuccess list reaches the success UI,
        // and its onFail goes through the same failure path as the timeout.
        ConfigResultDispatcher.dispatch(list, new ConfigResultCallback() {
            @Override
            public void onSuccess(List<String> cids) {
                configOk_UpdateUI(cids);
            }

            @Override
            public void onFail() {
                configFail();
            }
        });
    }

    /**
     * Removes the pending tick first, so a late timeout cannot overwrite the success view.
     */
    private void configOk_UpdateUI(List<String> list) {
        handler.removeMessages(PROGRE_W);
        doneProgress();
        vResultDisplay.setVisibility(View.VISIBLE);
        tvResultDisplay.setVisibility(View.VISIBLE);
        vResultDisplay.setBackgroundResource(R.drawable.icon_finish);
        // The text is the success line, a newline, and the device names joined by single spaces.
        // For example, two devices give "tips\nA B".
        String addTipsString = ResourceUtils.getString(R.string.GR_Auto_success_Tips1) + "\n";
        for (int i = 0; i < list.size(); i++) {
            String cid = list.get(i);
            DeviceBean device = GreeApplaction.getDeviceRepository().getDevice(cid);
            DeviceHelper helper = GreeApplaction.getDeviceRepository();
            // The short id passed to the name builder drops the first four characters of the cid.
            // For example, "abcd1234" becomes "1234", so every cid must have at least four
            // characters.
            String deviceName = helper.buildDeviceName(device.getMac(), cid.substring(4), device.getMid());

            if (i == 0) {
                addTipsString += deviceName;
            } else {
                addTipsString += " " + deviceName;
            }
        }
        tvResultDisplay.setText(addTipsString);
        // This local dialog shadows the exit-dialog field. The field still holds the leave
        // confirmation used by back navigation, while confirming this one goes home.
        ConfirmDialog confirmDialog = new ConfirmDialog(this).
                setNegativeButton(R.string.GR_Cancel).
                setPositiveButton(R.string.GR_OK);
        confirmDialog.setCanceledOnTouchOutside(false);
        ConfirmDialog successDialog = confirmDialog.setMessage(R.string.GR_Congratulate_Success_And_Back_Sure_Or_Cancel);
        successDialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                toHome();
            }

            @Override
            public void onCancel() {
            }
        };
        successDialog.show();
    }

    //失败状态回调, 显示tips
    @Override
    public void configFail() {
        // The presenter is cancelled first, then the view changes are posted through
        // AppUtils.runOnMain, because this method is reached from the dispatcher callback as well
        // as from the handler tick.
        present.cancel();
        //提示失败
        AppUtils.runOnMain(new Action1() {
            @Override
            public void call(Object o) {
                handler.removeMessages(PROGRE_W);
                showTips();
                pbConfig.setVisibility(View.GONE);
                vResultDisplay.setVisibility(View.VISIBLE);
                tvResultDisplay.setVisibility(View.VISIBLE);
                vResultDisplay.setBackgroundResource(R.drawable.icon_malfunction);
                tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
            }
        });
    }

    //隐藏tips
    public void hideTips() {
        // Reverses showTips: it restores the three step rows and hides both the result display and
        // the tips views.
        llSearch.setVisibility(View.VISIBLE);
        llRegister.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.VISIBLE);
        vResultDisplay.setVisibility(View.GONE);
        tvResultDisplay.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.GONE);
        scTipsLayout.setVisibility(View.GONE);
    }

    //显示tips
    public void showTips() {
        // Replaces the three step rows with the tips views. This is used on failure so the user
        // sees troubleshooting text instead of the step list.
        llSearch.setVisibility(View.GONE);
        llRegister.setVisibility(View.GONE);
        llFinish.setVisibility(View.GONE);
        llTipsLayout.setVisibility(View.VISIBLE);
        scTipsLayout.setVisibility(View.VISIBLE);
    }

    //更新line的进度条
    public void updateLineProgress(int progress) {
        pbConfig.setProgress(progress);
    }

    //设置progress为进行中
    public void showProgress() {
        // Resets the steps to the searching state: the wheel spins, the later steps are greyed,
        // and their done marks are hidden.
        pbConfig.setVisibility(View.VISIBLE);
        pwSearchDevice.setVisibility(View.VISIBLE);
        vSearchDevice.setVisibility(View.GONE);
        tvRegisterDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_6e));
        tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);
        tvFinish.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_6e));
        vFinish.setVisibility(View.INVISIBLE);
        vRegisterDevice.setVisibility(View.INVISIBLE);
    }

    //设置progress为完成
    public void doneProgress() {
        pbConfig.setVisibility(View.GONE);
        pwSearchDevice.setVisibility(View.GONE);
        vSearchDevice.setVisibility(View.VISIBLE);
        vRegisterDevice.setVisibility(View.VISIBLE);
        tvSearchDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
        tvRegisterDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
        tvFinish.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
        vFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void startUpdate() {
        //更新进度条
        Message message = Message.obtain();
        message.what = PROGRE_W;
        message.obj = 0;
        handler.sendMessage(message);
    }

    public void exitDialog() {
        confirmDialog.show();
    }

    /**
     * The line bar's visibility serves as the "configuration still running" flag for both back
     * paths.
     */
    public boolean isShowProgress() {
        if (pbConfig.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    //回到首页
    public void toHome() {
        // Opens HomeActivity with refresh and manual_config_ok extras. This screen is not finished
        // here.
        Intent intent = new Intent();
        intent.putExtra("action", "refresh");
        intent.putExtra("manual_config_ok", true);
        intent.setClass(AutoConfigResultActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean isDomestic() {
        // Only id 1 counts as non-domestic. A missing id (0) counts as domestic.
        return getIntent().getIntExtra("id", 0) != 1;
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter, interrupts its configuration thread if it is alive, and drops all
        // handler messages. This keeps a pending tick from reaching views after the activity is
        // gone.
        updateLineProgress(0);
        //取消
        present.cancel();
        //关闭线程
        if (present.configThread != null && present.configThread.isAlive()) {
            present.configThread.interrupt();
        }
        //消息
        handler.removeMessages(PROGRE_W);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //先判断exitDialog是否显示
        if (confirmDialog.isShowing()) {
            super.onBackPressed();
        } else {
            if (!isShowProgress()) {
                super.onBackPressed();
            } else {
                exitDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The device repository is paused and resumed together with this screen's visibility.
        GreeApplaction.getDeviceRepository().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeApplaction.getDeviceRepository().resume();
    }
}
