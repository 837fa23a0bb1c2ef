/*
 * Startup screen that asks for write-external-storage permission on every resume; on a grant it
 * installs the crash handler and runs the presenter's InitTask on a new thread. The presenter
 * reports back through toAct, which posts a message to mainHanlder; the handler calls toActivity
 * on the main thread unless onDestroy has set destroyed. toActivity opens LoadingActivity when
 * setup is not done, creating default groups first if the preference flag is unset, and
 * HomeActivity otherwise; both paths finish this screen. A denial, or not being the task root,
 * finishes it without initializing.
 */
package io.gree.activity.loading;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseActivity;
import com.talveren.greeplus.R;
import com.talveren.helper.CrashHandler;
import com.talveren.helper.PermissionHelper;
import com.talveren.config.SettingHelper;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.util.ResourceUtils;

import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.presenter.LoadingInitPresenter;
import io.gree.activity.loading.view.LoadingView;

public class LoadingInitActivity extends BaseActivity implements LoadingView {
    /**
     * While true, back presses and key presses leave this screen open; the shown code only sets it
     * to true.
     */
    private boolean isLoadingStart = true;
    /** Set in onDestroy; a navigation message that arrives later is dropped. */
    private boolean destroyed;

    private LoadingInitPresenter initPresenter;
    private SettingHelper mSettingHelper;
    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this window fullscreen, hiding the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading_init;
    }

    /**
     * On opening there is no transition; on closing act_out plays.
     */
    @Override
    protected void setDefaultAnim(boolean startOrfinish) {
        if (!startOrfinish) {
            overridePendingTransition(0, R.anim.act_out);
        }
    }

    @Override
    protected void initView() {
        mSettingHelper = new SettingHelper(this);

        initPresenter = new LoadingInitPresenter(this, this);

        // The description is formatted with the app name from the library's own string resources.
        String des = getString(R.string.GR_Permission_Storage, ResourceUtils.getString(com.talveren.lib.R.string.app_name));
        String tip = ResourceUtils.getString(R.string.GR_Storage_Permission_Tip);
        permissionHelper = new PermissionHelper(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                des, tip);
        // Set after construction and before onResume calls checkPermission, which reports through
        // it.
        permissionHelper.callback = new PermissionCallback() {

            @Override
            public void onGranted(String permission) {
                // When started on top of an existing task rather than as its root, the screen just
                // closes.
                if (!isTaskRoot()) {
                    finish();
                    return;
                }

                // 注册全局异常处理
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.context = GreeApplaction.getInstance();
                // The previous default handler is stored on the crash handler before being
                // replaced; a later start in the same process finds the crash handler in place.
                if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
                    crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                }

                // 在后台线程中执行初始化
                new Thread(initPresenter.new InitTask()).start();
            }

            @Override
            public void onDenied() {
                finish();
            }
        };
    }

    private void toActivity() {
        // Setup not done sends the user to the introduction pages.
        if (!mSettingHelper.isSetupDone()) {   //没有完成新手引导，进入引导界面
            Intent intent = new Intent();
            intent.setClass(LoadingInitActivity.this, LoadingActivity.class);
            LoadingInitPresenter presenter = initPresenter;
            String backHome = presenter.context.getResources().getString(R.string.GR_Back_Home);
            String leaveHome = presenter.context.getResources().getString(R.string.GR_Leave_Home);
            // A missing key reads as false, so groups are created on the first run and whenever
            // the flag is still unset.
            if (!presenter.preferenceHelper.preferences.getBoolean("isCreateCCGroup", false)) {
                presenter.groupHelper.createDefaultGroups(presenter.preferenceHelper, backHome, leaveHome);
            }
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(LoadingInitActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system permission dialog.
        permissionHelper.checkPermission();
    }

    @Override
    public void onBackPressed() {
        if (!isLoadingStart) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued navigation messages; destroyed below covers a message posted after this.
        mainHanlder.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @Override
    public void toAct() {
        // what and obj are not read by the handler; any message triggers navigation.
        Message msg = Message.obtain();
        msg.obj = 0;
        msg.what = 0;
        mainHanlder.sendMessage(msg);
    }
    /**
     * Created with no Looper argument while the activity is constructed, so messages are handled
     * on the main thread.
     */
    private Handler mainHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!destroyed) {
                toActivity();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press closes this screen only once loading no longer ignores back.
        if (!isLoadingStart) {
            finish();
        }
        // The key event still reaches the base class whether or not the screen finished.
        return super.onKeyDown(keyCode, event);
    }
}
