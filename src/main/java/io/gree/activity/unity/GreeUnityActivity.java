/*
 * Runs an AR player screen for the device named by the "mac" extra. It plays a bundled intro clip
 * over the scene and keeps the screen awake while in the foreground. OnValueChange turns a JSON
 * message with an ApiID and Args into a device command JSON, sends it for that mac through the
 * device repository, then logs the change in a per-ID callback. On API 23 and up, the camera
 * permission and its app-op are checked at creation. A rationale dialog appears when the system
 * asks for one, and a failed request moves to the home screen.
 */
package io.gree.activity.unity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.util.ResourceUtils;
import com.hiar.sdk.unity.HiARPlayerActivity;

import io.gree.activity.home.HomeActivity;
import io.gree.activity.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GreeUnityActivity extends HiARPlayerActivity {

    /**
     * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
     * the activity is resumed.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Device key read from the intent; every command built in OnValueChange is sent to it, and it
     * may be null.
     */
    private String mac;

    /* 电源开关 */
    private final int PowerSwitchCallback = 0;
    /* 温度设置 */
    private final int TemperatureCallback = 1;
    /* 风速设置 */
    private final int WindSpeedCallback = 2;
    /* 运行模式 */
    private final int ACModeCallback = 3;
    /* 灯光 */
    private final int LightCallback = 4;
    /* 转角 */
    private final int RotationCallback = 5;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with other codes are ignored there.
     */
    private static final int REQUEST_CAMERA = 123;

    /**
     * The camera is the only permission requested.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pMg = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held.
        wakeLock = pMg.newWakeLock(PowerManager.FULL_WAKE_LOCK, "tag");

        mac = getIntent().getStringExtra("mac");
        System.out.println("--- mac  --" + (mac == null ? "" : mac));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            checkPermissions(); //检查权限
        }

        // The video view is added over the base content, and setZOrderMediaOverlay places its
        // surface above the other surface in the window so the clip is visible.
        videView = new VideoView(this);
        addContentView(videView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videView.setZOrderMediaOverlay(true);
        StartPlay(videView);
    }

    private VideoView videView;

    /**
     * Plays the ar_intro raw resource through an android.resource URI. Any current playback is
     * stopped first, playback starts once the player is prepared, and the view is hidden on
     * completion so the scene behind shows.
     */
    private void StartPlay(final VideoView videoView) {
        System.out.println("--------  StartPlayer  --------");
        String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.ar_intro;
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
            }
        });
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    /**
     * msg is only logged; the method opens WebViewActivity with a fixed url and the mall title
     * string.
     */
    public void WebView(String msg) {
        System.out.println("--- WebView  --" + msg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://mall.vendor.example");
        intent.putExtra("title", ResourceUtils.getString(R.string.GR_Gree_Mall));
        this.startActivity(intent);
    }

    public void VideoPlayer(String msg) {
        System.out.println("--- VideoPlayer  --");
    }

    public void GreeInfo(String msg) {
        System.out.println("--- GreeInfo  --");
    }

    /**
     * Return and BackKeyDown both end through backAction, while BackKey and BackKeyUp only log.
     */
    public void Return() {
        System.out.println("--- Return  --");
        backAction();
    }

    public void BackKeyDown() {
        System.out.println("--- BackKeyDown  --");
        backAction();
    }

    public void BackKey() {
        System.out.println("--- BackKey  --");
    }

    /**
     * Expects JSON such as {"ApiID":1,"Args":26}, and the work is posted to the UI thread. A
     * missing ApiID drops the message, a missing Args becomes -1 and is still used, and bad JSON
     * is only printed. Example: ApiID 1 with Args 26 sends {"opt":["SetTem"],"p":[26],"t":"cmd"}
     * and then logs onTemperatureCallback 26.
     */
    public void OnValueChange(final String ParamStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(ParamStr);
                    int ApiID = jsonObject.optInt("ApiID", -1);
                    if (ApiID == -1) {
                        return;
                    }

                    int Args = jsonObject.optInt("Args", -1);
                    String cmd = getCmdById(ApiID, Args);
                    // The command is sent before the switch for every ApiID present, including ids
                    // for which getCmdById returns an empty string.
                    GreeApplaction.getDeviceRepository().sendCommand(mac, cmd);

                    // Power and light pass Args == 1 as a boolean, so any value other than 1 logs
                    // false.
                    switch (ApiID) {
                        case PowerSwitchCallback:
                            onPowerSwitchCallback(Args == 1);
                            break;
                        case TemperatureCallback:
                            onTemperatureCallback(Args);
                            break;
                        case WindSpeedCallback:
                            onWindSpeedCallback(Args);
                            break;
                        case ACModeCallback:
                            onACModeCallback(Args);
                            break;
                        case LightCallback:
                            onLightCallback(Args == 1);
                            break;
                        case RotationCallback:
                            onRotationCallback(Args);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onPowerSwitchCallback(boolean ON_OFF) {
        System.out.println("--- onPowerSwitchCallback  --" + ON_OFF);
    }

    public void onTemperatureCallback(int temperature) {
        System.out.println("--- onTemperatureCallback  --" + temperature);
    }

    public void onWindSpeedCallback(int windSpeed) {
        System.out.println("--- onWindSpeedCallback  --" + windSpeed);
    }

    public void onACModeCallback(int ACMode) {
        System.out.println("--- onACModeCallback  --" + ACMode);
    }

    public void onLightCallback(boolean light) {
        System.out.println("--- onLightCallback  --" + light);
    }

    public void onRotationCallback(int rotation) {
        System.out.println("--- onRotationCallback  --" + rotation);
    }

    /**
     * Maps an ApiID and its argument to a command string; rotation and unknown ids give an empty
     * string. For mode, Args 1 becomes 4, 0 becomes 1 and any other value passes through
     * unchanged, so Args 0 sends {"opt":["Mod"],"p":[1],"t":"cmd"}.
     */
    private String getCmdById(final int id, final int args) {
        String cmd = "";
        if (id == PowerSwitchCallback) {
            cmd = getCmd("[\"Pow\"]", "[" + args + "]");
        } else if (id == TemperatureCallback) {
            cmd = getCmd("[\"SetTem\"]", "[" + args + "]");
        } else if (id == WindSpeedCallback) {
            cmd = getFanCmd(args);
        } else if (id == ACModeCallback) {
            int mode = args;
            if (args == 1) {
                mode = 4;
            } else if (args == 0) {
                mode = 1;
            }
            cmd = getCmd("[\"Mod\"]", "[" + mode + "]");
        } else if (id == LightCallback) {
            cmd = getCmd("[\"Lig\"]", "[" + args + "]");
        }
        return cmd;
    }

    /**
     * Args 1 to 5 set WdSpd directly and clear Tur and Quiet, so 3 gives p [3,0,0]. Args 6 sets
     * Tur on and Quiet off without touching WdSpd, and 0 sets Tur off and Quiet on. Any other
     * value returns an empty string.
     */
    private String getFanCmd(int args) {
        String ret = "";
        if (args == 1 || args == 2 || args == 3 || args == 4 || args == 5) {
            ret = getCmd("[\"WdSpd\",\"Tur\",\"Quiet\"]", "[" + args + ",0,0]");
        } else if (args == 6) { //风速为turbo
            ret = getCmd("[\"Tur\",\"Quiet\"]", "[1,0]");
        } else if (args == 0) { //风速为auto
            ret = getCmd("[\"Tur\",\"Quiet\"]", "[0,1]");
        }
        return ret;
    }

    /**
     * opt and p are inserted verbatim, so both must already be JSON arrays; getCmd("[\"Lig\"]",
     * "[1]") gives {"opt":["Lig"],"p":[1],"t":"cmd"}.
     */
    private String getCmd(String opt, String p) {
        String data = "{\"opt\":%s,\"p\":%s,\"t\":\"cmd\"}";
        return String.format(data, opt, p);
    }

    /**
     * Pauses the base class's player before finishing the activity.
     */
    public void backAction() {
        mUnityPlayer.pause();
        finish();
    }

    public void BackKeyUp() {
        System.out.println("--- BackKeyUp  --");
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for REQUEST_CAMERA are handled. On API 23+, a denial, a cancelled request
        // (no results) or an AppOps block on the camera sends the user to HomeActivity.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || !isCheckOp())) {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * A request is made when the runtime permission is missing, or when the camera app-op is
     * ignored even though the permission itself is granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        System.out.println("---Show camera button pressed. Checking permission.");
        // Check if the Camera permission is already available.
        if (!checkCameraPermission() || !isCheckOp()) {
            // Camera permission has not been granted.
            requestCameraPermission();
        }
    }

    /**
     * 检查是否有相机的权限
     */
    private boolean checkCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 需要时先弹窗说明，否则直接请求相机权限
     */
    private void requestCameraPermission() {
        System.out.println("requestCameraPermission CAMERA permission has NOT been granted. Requesting permission.");
        // shouldShowRequestPermissionRationale is true after an earlier denial without "don't ask
        // again", so the dialog explains first; otherwise the system prompt opens at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            System.out.println("requestCameraPermission Displaying camera permission rationale to provide additional context.");
            showDialogTipUserRequestPermission();
        } else {
            System.out.println("requestCameraPermission else");
            startRequestPermission();
        }
    }

    /**
     * 权限弹窗
     */
    private void showDialogTipUserRequestPermission() {
        // Back and outside taps cannot dismiss the dialog. The positive button goes on to the
        // permission request, and the negative one finishes the activity.
        new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("由于AR扫描需要开启摄像头 ，\n所以需要开启相机权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CAMERA);
    }

    /**
     * 相机操作权限未被忽略
     */
    @SuppressLint("NewApi")
    private boolean isCheckOp() {
        // MODE_IGNORED means the camera op is silently blocked even when the runtime permission is
        // granted; any other mode counts as allowed.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        int checkOp = appOpsManager.checkOp(AppOpsManager.OPSTR_CAMERA, Process.myUid(), getPackageName());
        return checkOp != AppOpsManager.MODE_IGNORED;
    }
}
