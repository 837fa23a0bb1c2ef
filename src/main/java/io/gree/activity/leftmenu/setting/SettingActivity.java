/*
 * Settings screen with a vibration switch, a theme switch and an About entry. The vibration switch
 * saves its state under VIBRATOR_KEY and vibrates once when turned on. The theme switch passes 1
 * for on and 0 for off to switchTheme.
 */
package io.gree.activity.leftmenu.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.util.VibrateUtils;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.Prefs;
import com.talveren.util.LayoutUtils;
import com.talveren.util.ThemeUtils;
import com.talveren.widget.SwitchView;

public class SettingActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Assigned directly by the view binder, so it cannot be private.
     */
    @Bind(R.id.sv_theme)
    SwitchView svTheme;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initThisToolBar();
        SwitchView sv_vibration = (SwitchView) findViewById(R.id.sv_vibration);
        boolean isVibrate = VibrateUtils.isVibrate();
        sv_vibration.setOn(isVibrate);

        sv_vibration.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {
                Prefs.put(GreeApplaction.getInstance(), "VIBRATOR_KEY", isOn);
                if (isOn)
                    VibrateUtils.vibrate();
            }
        });

        int themeIndex=ThemeUtils.getThemeIndex(this);
        // Any nonzero index shows the switch on, e.g. a stored 2 appears on; switching it off then
        // writes 0.
        if (themeIndex==0)
            svTheme.setOn(false);
        else
            svTheme.setOn(true);

        svTheme.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {
                switchTheme(isOn?1:0);
            }
        });
        ((TextView) findViewById(R.id.tv_about)).setOnClickListener(this);
        // Under right-to-left layouts the switch and the arrow image are mirrored horizontally.
        if (LayoutUtils.isRtl()) {
            sv_vibration.setScaleX(-1f);
            ((ImageView) findViewById(R.id.setting_more)).setScaleX(-1f);
        }
    }

    private void initThisToolBar() {
        toolBarBuilder.setTitle(R.string.GR_Setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about:
                startActivity(new Intent(SettingActivity.this, SettingAboutActivity.class));
                break;
        }
    }
    // Saves the chosen theme and restarts this screen to apply it
    private void switchTheme(int index){
        Prefs.put(this, "THEME_INDEX", index);
        // The new instance is started before this one finishes, so the screen is replaced without
        // returning to the previous one.
        startActivity(new Intent(SettingActivity.this, SettingActivity.class));
        finish();
    }

}
