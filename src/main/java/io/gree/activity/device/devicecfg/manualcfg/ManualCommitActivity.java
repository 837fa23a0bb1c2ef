/*
 * Shows the progress of a manual device configuration, runs that configuration on a background
 * thread and reports success or failure. initView reads the network details from the launching
 * intent, builds a ManualCommitPresenter, starts a progress timer on the main-thread handler and
 * starts the presenter's ConfigRunnable on a new thread. Results arrive through configResult,
 * which routes a device list to configOk or configFail, and the timer calls configFail on its own
 * if it passes 100 ticks. Leaving by the back icon or back key asks for confirmation first, and
 * onDestroy clears pending messages and releases the presenter.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.manager.DeviceHelper;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.ConfigResultCallback;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.utils.ToastUtil;
import com.talveren.util.ConfigResultDispatcher;
import com.talveren.util.LanguageUtil;
import com.talveren.util.ResourceUtils;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.ProgressWheel;

import io.gree.activity.device.devicecfg.manualcfg.contract.ManualCommitView;
import io.gree.activity.device.devicecfg.manualcfg.presenter.ManualCommitPresenter;
import io.gree.activity.home.HomeActivity;

import java.util.List;

import rx.functions.Action1;

public class ManualCommitActivity
        extends BaseActivity
        implements ManualCommitView
{
  /**
   * These are handler message codes: PROGRE_W drives the timer ticks and TOHOME_W carries a final
   * Boolean result. They only need to differ from each other.
   */
  private static final int PROGRE_W = 274;
  private static final int TOHOME_W = 273;
  @Bind(R.id.btn_manual)
  Button btnManual;
  @Bind(R.id.btn_retry)
  Button btnRetry;
  private ConfirmDialog confirmDialog;
  @Bind(R.id.iv_with_wifi)
  ImageView ivWithWifi;
  @Bind(R.id.ll_finish)
  LinearLayout llFinish;
  @Bind(R.id.ll_register)
  LinearLayout llRegister;
  @Bind(R.id.ll_search)
  LinearLayout llSearch;
  @Bind(R.id.ll_tips_layout)
  LinearLayout llTipsLayout;
  /**
   * Set to this in initView; it is the context for the toasts raised from the handler.
   */
  private Context mcontent;
  @Bind(R.id.pb_config)
  ProgressBar pbConfig;
  @Bind(R.id.pw_search_device)
  ProgressWheel pwSearchDevice;
  @Bind(R.id.sc_tips_layout)
  ScrollView scTipsLayout;
  @Bind(R.id.tv_finish)
  TextView tvFinish;
  @Bind(R.id.tv_register_device)
  TextView tvRegisterDevice;
  @Bind(R.id.tv_result_display)
  TextView tvResultDisplay;
  @Bind(R.id.tv_search_device)
  TextView tvSearchDevice;
  @Bind(R.id.tv_title)
  TextView tvTitle;
  @Bind(R.id.v_finish)
  View vFinish;
  @Bind(R.id.v_icon_back)
  View vIconBack;
  @Bind(R.id.v_register_device)
  View vRegisterDevice;
  @Bind(R.id.v_result_display)
  View vResultDisplay;
  @Bind(R.id.v_search_device)
  View vSearchDevice;
  private static String TAG = "ManualCommitActivity";
  /**
   * Set true when configuration starts and false on each exit path: confirmed leave, onDestroy, or
   * a TOHOME_W message.
   */
  private boolean isRun = false;
  /**
   * This is the delay in milliseconds between ticks. Tick 0 is shown at once and tick 100 at
   * 120000 ms, so the timeout (tick 101) fires at 101 × 1200 = 121200 ms.
   */
  private int speed = 1200;
  /**
   * Created with no Looper argument, so it handles messages on the thread that builds the
   * activity, which is the main thread. Its branches can therefore touch views directly.
   */
  private Handler handler = new Handler()
  {
    @Override
    public final void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if (msg.what == PROGRE_W)
      {
        // Advances the progress bar one step per tick; past 100 the configuration is treated as failed
        int tick = msg.arg1;
        // Tick 101 means the bar went from 0 to 100 with no result, so the run counts as failed.
        // The chain ends here because no further message is posted.
        if (tick > 100)
        {
          ManualCommitActivity.this.configFail();
        }
        else
        {
          ManualCommitActivity.this.updateLineProgress(tick);
          tick += 1;
          // A fresh Message is needed because the Looper recycles msg once handleMessage returns;
          // arg1 carries the tick count forward.
          msg = Message.obtain();
          msg.what = PROGRE_W;
          msg.arg1 = tick;
          ManualCommitActivity.this.handler.sendMessageDelayed(msg, ManualCommitActivity.this.speed);
        }
      }
      else if (msg.what == TOHOME_W)
      {
        ManualCommitActivity.this.isRun = false;
        // For this code, obj must be a Boolean. true goes home with the success extras; false
        // opens HomeActivity without them.
        if (((Boolean)msg.obj).booleanValue())
        {
          ToastUtil.show(ManualCommitActivity.this.mcontent, R.string.GR_Config_Success);
          ManualCommitActivity.this.ConfigOkToHome();
        }
        else
        {
          ToastUtil.show(ManualCommitActivity.this.mcontent, R.string.GR_Config_Fail);
          ManualCommitActivity.this.startActivity(new Intent(ManualCommitActivity.this, HomeActivity.class));
        }
      }
    }
  };
  private ManualCommitPresenter presenter;

  /**
   * Unlike toHome, this adds the manual_config_ok flag next to the refresh action.
   */
  private void ConfigOkToHome()
  {
    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra("action", "refresh");
    intent.putExtra("manual_config_ok", true);
    startActivity(intent);
  }

  public void configFail()
  {
    // The presenter is released at once on the calling thread, while the view changes below are
    // handed to AppUtils.runOnMainThread.
    this.presenter.release();
    AppUtils.runOnMainThread(new Action1()
    {
      public final void call(Object o)
      {
        // Stopping the timer first removes any pending ticks, so the timeout cannot call
        // configFail a second time after a reported failure.
        ManualCommitActivity.this.stopUpdate();
        ManualCommitActivity.this.showTips();
        ManualCommitActivity.this.pbConfig.setVisibility(View.GONE);
        ManualCommitActivity.this.vResultDisplay.setVisibility(View.VISIBLE);
        ManualCommitActivity.this.tvResultDisplay.setVisibility(View.VISIBLE);
        ManualCommitActivity.this.vResultDisplay.setBackgroundResource(R.drawable.icon_malfunction);
        ManualCommitActivity.this.tvResultDisplay.setText(R.string.GR_Auto_failed_Tips3);
      }
    });
  }

  /**
   * list holds device ids. Each id must already be in the device repository, because its mac and
   * mid are read from the stored bean. Each id must also have at least four characters, because
   * the first four are cut off before the display name is looked up.
   */
  public void configOk(List<String> list)
  {
    stopUpdate();
    doneProgress();
    this.vResultDisplay.setVisibility(View.VISIBLE);
    this.tvResultDisplay.setVisibility(View.VISIBLE);
    this.vResultDisplay.setBackgroundResource(R.drawable.icon_finish);
    String result = ResourceUtils.getString(R.string.GR_Auto_success_Tips1) + "\n";
    int i = 0;
    // Builds the header, a newline, then the names separated by single spaces. For ids A and B the
    // text is header, newline, nameA, space, nameB. An empty list leaves only the header and the
    // newline.
    while (i < list.size())
    {
      String deviceId = list.get(i);
      DeviceBean bean = GreeApplaction.getDeviceRepository().getDeviceBean(deviceId);
      DeviceHelper deviceHelper = GreeApplaction.getDeviceRepository();
      String mac = bean.getMac();
      String shortId = deviceId.substring(4);
      String mid = bean.getMid();
      String displayName = deviceHelper.getDeviceDisplayName(mac, shortId, mid);
      if (i == 0) {
        result = result + displayName;
      } else {
        result = result + " " + displayName;
      }
      i += 1;
    }
    this.tvResultDisplay.setText(result);
    // Cancelling keeps the user on this screen with the result shown; confirming goes home with
    // the success extras.
    ConfirmDialog successDialog = new ConfirmDialog(this).setCancelText(R.string.GR_Cancel).setConfirmText(R.string.GR_OK).setMessage(R.string.GR_Congratulate_Success_And_Back_Sure_Or_Cancel);
    successDialog.listener = new ConfirmDialog.ConfirmListener()
    {
      public final void onConfirm()
      {
        ManualCommitActivity.this.ConfigOkToHome();
      }

      public final void onCancel() {}
    };
    successDialog.show();
  }

  @Override
  public void configResult(List<String> list)
  {
    // A null list counts as failure. Otherwise ConfigResultDispatcher picks the callback, and on
    // success it passes the device list on to configOk.
    if (list != null) {
      ConfigResultDispatcher.dispatch(list, new ConfigResultCallback()
      {
        public final void onFailure()
        {
          ManualCommitActivity.this.configFail();
        }

        public final void onSuccess(List<String> devices)
        {
          ManualCommitActivity.this.configOk(devices);
        }
      });
    }
    else {
      configFail();
    }
  }

  /**
   * Marks the search, register and finish steps as done: their marker views show and their labels
   * take the main color.
   */
  public void doneProgress()
  {
    this.pbConfig.setVisibility(View.GONE);
    this.pwSearchDevice.setVisibility(View.GONE);
    this.vSearchDevice.setVisibility(View.VISIBLE);
    this.vRegisterDevice.setVisibility(View.VISIBLE);
    this.tvSearchDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
    this.tvRegisterDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
    this.tvFinish.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.main));
    this.vFinish.setVisibility(View.VISIBLE);
  }

  protected int getLayoutId()
  {
    return R.layout.activity_config_auto_result;
  }

  /**
   * The reverse of showTips: brings back the three step rows and hides the result and tips panels.
   */
  public void hideTips()
  {
    this.llSearch.setVisibility(View.VISIBLE);
    this.llRegister.setVisibility(View.VISIBLE);
    this.llFinish.setVisibility(View.VISIBLE);
    this.vResultDisplay.setVisibility(View.GONE);
    this.tvResultDisplay.setVisibility(View.GONE);
    this.llTipsLayout.setVisibility(View.GONE);
    this.scTipsLayout.setVisibility(View.GONE);
  }

  protected void initView()
  {
    this.mcontent = this;
    this.tvTitle.setText(R.string.GR_Manual_Configuration);
    this.btnManual.setVisibility(View.GONE);
    Intent intent = getIntent();
    if (intent != null)
    {
      String modelSsid = intent.getStringExtra("model_ssid");
      // The scan types default to 0 when an extra is absent; the string extras stay null in that
      // case.
      int modelScanType = intent.getIntExtra("model_scanType", 0);
      String routeSsid = intent.getStringExtra("route_ssid");
      String routePsw = intent.getStringExtra("route_psw");
      int routeScanType = intent.getIntExtra("route_scanType", 0);
      this.isRun = true;
      this.presenter = new ManualCommitPresenter(this, modelSsid, modelScanType, routeSsid, routePsw, routeScanType);
      // The timer starts before the worker thread. stopped is set to false before the thread
      // starts, so the runnable begins with it cleared.
      startUpdate();
      this.presenter.stopped = false;
      new Thread(this.presenter.new ConfigRunnable()).start();
      this.btnRetry.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          Intent retryIntent = new Intent();
          // An existing tips screen in the task is reused and anything above it is cleared.
          retryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          retryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          retryIntent.setClass(ManualCommitActivity.this, ManualConfigTipsActivity.class);
          ManualCommitActivity.this.startActivity(retryIntent);
          ManualCommitActivity.this.finish();
        }
      });
      confirmDialog = new ConfirmDialog(this);
      confirmDialog.setMessage(R.string.GR_Are_You_Sure_You_Want_To_Leave);
      confirmDialog.setCancelText(R.string.GR_Cancel);
      confirmDialog.setConfirmText(R.string.GR_OK);
      confirmDialog.listener = new ConfirmDialog.ConfirmListener()
      {
        public final void onConfirm()
        {
          ManualCommitActivity.this.isRun = false;
          // The presenter is released as the user leaves. onDestroy calls release once more
          // afterwards.
          ManualCommitActivity.this.presenter.release();
          ManualCommitActivity.this.finish();
        }

        public final void onCancel() {}
      };
      // In right-to-left layouts the back arrow is mirrored horizontally.
      if (LanguageUtil.isRtl()) {
        this.vIconBack.setScaleX(-1.0F);
      }
      this.vIconBack.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // The guard stops repeated taps from showing the same dialog again.
          if (!ManualCommitActivity.this.confirmDialog.isShowing()) {
            ManualCommitActivity.this.confirmDialog.show();
          }
        }
      });
    }
    else
    {
      finish();
    }
  }

  public void onBackPressed()
  {
    // The first back press only asks for confirmation; super runs only when the dialog is already
    // showing.
    if (!this.confirmDialog.isShowing()) {
      this.confirmDialog.show();
    } else {
      super.onBackPressed();
    }
  }

  public void onDestroy()
  {
    // Ticks are removed, then every remaining message, including any pending TOHOME_W, before the
    // presenter is released. As a result the handler runs nothing after this point.
    this.isRun = false;
    stopUpdate();
    this.handler.removeCallbacksAndMessages(null);
    this.presenter.release();
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
  }

  public void showConfigTips(String tips)
  {
    // Tips build up one per line: from empty, tips A then B gives A, newline, B. An empty or null
    // tips clears the text.
    if (TextUtils.isEmpty(tips))
    {
      this.tvSearchDevice.setText("");
    }
    else
    {
      String current = this.tvSearchDevice.getText().toString();
      if ("".equals(current)) {
        this.tvSearchDevice.setText(tips);
      } else {
        this.tvSearchDevice.setText(current + "\n" + tips);
      }
    }
  }

  public void showProgress()
  {
    // Returns the screen to the running state and restarts the timer at tick 0. The search step
    // shows its spinner while the later steps switch to the font_6e color and hide their markers.
    this.pbConfig.setVisibility(View.VISIBLE);
    startUpdate();
    this.pwSearchDevice.setVisibility(View.VISIBLE);
    this.vSearchDevice.setVisibility(View.GONE);
    this.tvRegisterDevice.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_6e));
    this.tvSearchDevice.setText(R.string.GR_Auto_Search_Tip1);
    this.tvFinish.setTextColor(ContextCompat.getColor(GreeApplaction.getInstance(), R.color.font_6e));
    this.vFinish.setVisibility(View.INVISIBLE);
    this.vRegisterDevice.setVisibility(View.INVISIBLE);
  }

  public void showTips()
  {
    this.llSearch.setVisibility(View.GONE);
    this.llRegister.setVisibility(View.GONE);
    this.llFinish.setVisibility(View.GONE);
    this.llTipsLayout.setVisibility(View.VISIBLE);
    this.scTipsLayout.setVisibility(View.VISIBLE);
  }

  public void startUpdate()
  {
    // Sends tick 0 with no delay; handleMessage posts each later tick.
    Message message = Message.obtain();
    message.what = PROGRE_W;
    message.arg1 = 0;
    this.handler.sendMessage(message);
  }

  public void stopUpdate()
  {
    // Only PROGRE_W messages are removed, so a queued TOHOME_W still runs. The bar is also hidden
    // and reset to 0.
    this.handler.removeMessages(PROGRE_W);
    this.pbConfig.setVisibility(View.GONE);
    updateLineProgress(0);
  }

  public void toHome()
  {
    // Sends only the refresh action, without the manual_config_ok flag that ConfigOkToHome adds.
    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra("action", "refresh");
    startActivity(intent);
  }

  public void updateLineProgress(int progress)
  {
    // The handler calls this with ticks 0 to 100, and stopUpdate calls it with 0.
    this.pbConfig.setProgress(progress);
  }
}
