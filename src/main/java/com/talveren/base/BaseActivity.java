/*
 * Abstract base activity that fixes the setup order in onCreate: theme, toolbar hook, content
 * view, enter animation, view binding, initView, then status bar color. The content comes from
 * getLayoutId, or from getLayout when the id is 0, which lets ToolBarActivity supply a view it
 * builds in initToolBar. Each resume refreshes a non-empty session token and forwards to the push
 * SDK. Pause and touches hide the keyboard, and destroy unbinds views. getResources returns the
 * font scale to 1 whenever it differs.
 */
package com.talveren.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.util.KeyboardUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.util.ThemeUtils;

import java.util.List;

/**
 * Activity的父类
 *
 */

public abstract class BaseActivity extends AppCompatActivity {
    private static String TAG = "GR_BaseActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the layout would be inflated with the
        // old theme.
        setDefaultTheme();
        // Runs before the layout is chosen so a subclass can build the view that getLayout
        // returns.
        initToolBar();
        int layoutId = getLayoutId();
        // An id of 0 means no layout resource, so the view from getLayout is used; in this class
        // getLayout returns null.
        if (layoutId == 0) {
            setContentView(getLayout());
        } else {
            setContentView(layoutId);
        }
        setDefaultAnim(true);
        // Binding comes after setContentView so the views to bind already exist.
        setDefaultBind();
        initView();
        setDefaultStatus();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The token is refreshed on every resume, but only when it is neither null nor empty.
        if (GreeApplaction.getSessionStore().getToken()!=null&&!GreeApplaction.getSessionStore().getToken().isEmpty()){
            GreeApplaction.getSessionStore().refreshToken();
        }
        JPushInterface.onResume(BaseActivity.this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        KeyboardUtils.hideKeyboard(BaseActivity.this);
        JPushInterface.onPause(BaseActivity.this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 点击屏幕隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideKeyboard(BaseActivity.this);
        return super.onTouchEvent(event);
    }

    //外置
    protected View getLayout() {
        return null;
    }

    //内置
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initToolBar() {
    }

    protected void setDefaultStatus() {
        setStatusBarColorRes(R.color.black);
    }

    protected void setDefaultAnim(boolean startOrfinish) {
        // In right-to-left layouts the left-side animations are used for both starting and
        // finishing.
        if (LayoutUtils.isRtl()) {
            overridePendingTransition(R.anim.act_left_in, R.anim.act_left_out);
            return;
        }
        if (startOrfinish) {
            overridePendingTransition(R.anim.act_in, R.anim.act_out_bg);
        } else {
            // On finish there is no enter animation; only the leaving screen animates.
            overridePendingTransition(0, R.anim.act_out);
        }
    }

    protected void setDefaultBind() {
        ButterKnife.bind(this);
    }

    /**
     * 设置默认的样式
     */
    protected void setDefaultTheme() {
        setTheme(ThemeUtils.getThemeRes(ThemeUtils.getTheme(this)));
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtils.setColor(BaseActivity.this, color);
    }

    protected void setStatusBarColorRes(int color) {
        StatusBarUtils.setColor(BaseActivity.this, ContextCompat.getColor(BaseActivity.this, color));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this transition replaces the default exit animation.
        setDefaultAnim(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Calling getResources here resets a changed font scale before the configuration change is
        // passed on.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        // A scale such as 1.3 triggers a reset: a fresh Configuration after setToDefaults has
        // fontScale 1, so text ignores the system font size.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

    /**
     * 应用程序是否在前台运行
     *
     * @param packageName
     */
    private boolean isAppOnForeground(String packageName) {
        // Returns true only for a process whose name equals packageName exactly and whose
        // importance is IMPORTANCE_FOREGROUND; a null process list gives false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
