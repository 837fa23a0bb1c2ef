/*
 * Shows automatic Wi-Fi configuration instructions for a unit type read from the "id" intent
 * extra, setting the title, icon, text and a swappable tip layout for each type. For types 0, 9
 * and 10, a dialog of remote-control buttons lets the user pick a control kind, stored in btnType.
 * changeTips and dehumidifierChangeTips then redraw the tips for that kind. The toolbar's right
 * action opens ManualConfigTipsActivity with the current unitType and btnType. The next-step
 * button opens AutoConfigWiFiActivity with the unit type. Pausing and resuming the screen pauses
 * and resumes the application's device repository.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.util.ViewReplaceHelper;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;

public class AutoConfigTipsActivity extends ToolBarActivity implements View.OnClickListener {
    @Bind(R.id.tv_tips_title)
    TextView tvTipsTitle;
    @Bind(R.id.v_ctrl_icon)
    ImageView ivCtrlIcon;
    @Bind(R.id.tv_ctrl_name)
    TextView tvCtrlName;
    @Bind(R.id.tv_config_tips)
    TextView tvConfigTips;
    @Bind(R.id.tv_change_tips)
    TextView tvChangeTips;
    @Bind(R.id.rl_tip)
    RelativeLayout rlTip;
    @Bind(R.id.ll_btn_ctrl)
    View llCtrlBtn;
    @Bind(R.id.rl_ctrl_contain)
    View tipLayout;
    @Bind(R.id.tv_ctrl_up)
    TextView tvCtrlUp;

    /**
     * These buttons live in the dialog's custom view, not the activity layout; their clicks come
     * back through this activity's onClick.
     */
    private Button wifiBtn;
    private Button turboBtn;
    private Button touchBtn;
    /**
     * Looked up only in case 13, after the swapped-in layout that contains it has been inflated.
     */
    private TextView tvClearerCtrl;

    /**
     * Selects the branch in displayById and changeTips; displayById handles 0 to 13, and any other
     * value keeps the layout's defaults.
     */
    private int unitType;

    /**
     * A single dialog is built in initView and reshown each time the user asks to change the
     * remote kind.
     */
    private ConfirmDialog dialog;
    /**
     * Swaps the content of tipLayout for another layout, and restoreView puts the original back.
     */
    private ViewReplaceHelper mReplaceViewHelper;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_tips_layout;
    }

    /** 按键设置配置数据 */
    private final int BTN_ONE = 0;
    /**
     * BTN_TWO and BTN_THREE select the second and third dialog buttons; type 9 hides the third, so
     * it only ever uses BTN_ONE and BTN_TWO.
     */
    private final int BTN_TWO = 1;
    private final int BTN_THREE = 2;
    /**
     * Holds the current control kind and starts at BTN_ONE; it is read at click time by the
     * manual-configuration action, so that screen gets the latest choice.
     */
    private int btnType = BTN_ONE;

    @Override
    protected void initView() {
        // Must be created before displayById and changeTips, because both can call changeLayout.
        mReplaceViewHelper = new ViewReplaceHelper(this);
        Intent intent = getIntent();
        // A missing intent or extra gives 0, so the screen then behaves as the type-0 air
        // conditioner.
        unitType = intent == null ? 0 : intent.getIntExtra("id", 0);
        toolBarBuilder.setTitle(R.string.GR_Automatic_Configuration);
        toolBarBuilder.setRightText(R.string.GR_Manual);
        toolBarBuilder.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AutoConfigTipsActivity.this,
                        ManualConfigTipsActivity.class);
                intent.putExtra("unitType", unitType);
                intent.putExtra("btnType", btnType);
                startActivity(intent);
            }
        });
        // The dialog and its buttons are built before displayById, since cases 0, 9 and 10 call
        // dialog.show() there.
        dialog = new ConfirmDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_dialog_buttons, dialog.getContentParent(), false);
        wifiBtn = (Button) view.findViewById(R.id.btn_ctrl_wifi);
        turboBtn = (Button) view.findViewById(R.id.btn_ctrl_turbo);
        touchBtn = (Button) view.findViewById(R.id.btn_ctrl_touch);
        wifiBtn.setOnClickListener(this);
        turboBtn.setOnClickListener(this);
        touchBtn.setOnClickListener(this);
        // Marks the default BTN_ONE choice visually; type 9 clears it below, leaving no button
        // pressed at first.
        wifiBtn.setPressed(true);
        // Type 10 relabels all three buttons, while type 9 hides the third and relabels two,
        // making it a two-choice dialog.
        if (unitType == 10) {
            wifiBtn.setText(R.string.GR_AddDevice_Umatch_Xian);
            turboBtn.setText(R.string.GR_WIFI_RemoteControl);
            touchBtn.setText(R.string.GR_NO_WIFI_RemoteControl);
        } else if (unitType == 9) {
            touchBtn.setVisibility(View.GONE);
            wifiBtn.setText(R.string.GR_Panel_WiFi);
            turboBtn.setText(R.string.GR_Panel_No_WiFi);
            wifiBtn.setPressed(false);
        }
        dialog.setTitleRes(R.string.GR_Choose_RemoteControl_Type).setType(0)
                .setCustomView(view);
        // Order matters: displayById fills per-type defaults, then changeTips(BTN_ONE) overrides
        // them, but only for types 0, 9 and 10. Other types just have btnType set to 0.
        displayById();
        changeTips(btnType);
        // The change-tips link is only made visible in cases 0, 9 and 10, so these are the only
        // types where this listener can be reached.
        tvChangeTips.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One handler covers the three dialog buttons, which apply a kind and close the dialog,
        // and the change-tips link.
        switch (view.getId()) {
            case R.id.btn_ctrl_wifi:
                changeTips(BTN_ONE);
                dialog.dismiss();
                break;
            case R.id.btn_ctrl_turbo:
                changeTips(BTN_TWO);
                dialog.dismiss();
                break;
            case R.id.btn_ctrl_touch:
                changeTips(BTN_THREE);
                dialog.dismiss();
                break;
            case R.id.tv_change_tips:
                // The dehumidifier cycles its two kinds without the dialog; for example, btnType 1
                // becomes 2, which is above BTN_TWO, so it wraps to 0, and dehumidifierChangeTips
                // shows the Wi-Fi layout.
                if (unitType == 9) {
                    btnType = ++btnType;
                    if (btnType > BTN_TWO) {
                        btnType = BTN_ONE;
                    }
                    dehumidifierChangeTips(btnType);
                } else {
                    // Clears all pressed states, then presses only the button matching btnType, so
                    // the reopened dialog highlights the current choice.
                    wifiBtn.setPressed(false);
                    turboBtn.setPressed(false);
                    touchBtn.setPressed(false);
                    switch (btnType) {
                        case BTN_ONE:
                            wifiBtn.setPressed(true);
                            break;
                        case BTN_TWO:
                            turboBtn.setPressed(true);
                            break;
                        case BTN_THREE:
                            touchBtn.setPressed(true);
                            break;
                    }
                    dialog.show();
                }
                break;
        }
    }

    private void displayById() {
        // Sets the per-type title, which is always GR_Reset_Unit_WiFi formatted with the type's
        // name, along with the icon and texts. Cases 0, 9 and 10 also pop the selection dialog
        // straight away.
        switch (unitType) {
            case 0:
                llCtrlBtn.setVisibility(View.VISIBLE);
                tvChangeTips.setVisibility(View.VISIBLE);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString
                        (R.string.GR_Auto_success_Device_AC)));
                dialog.show();
                break;
            case 1:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_Commercial_AC)));
                ivCtrlIcon.setImageResource(R.drawable.icon_commercial_ctrl);
                tvConfigTips.setText(R.string.GR_Commercial_AC_Configuration);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                break;
            case 2:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AC_Mobile)));
                ivCtrlIcon.setImageResource(R.drawable.icon_mobile_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_Mobile_Auto);
                break;
            case 3:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AC_V)));
                ivCtrlIcon.setImageResource(R.drawable.icon_v_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_V_Auto);
                break;
            case 4:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AC_Chalet)));
                ivCtrlIcon.setImageResource(R.drawable.icon_chalet_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_Chalet_Auto);
                break;
            case 5:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AC_Series)));
                ivCtrlIcon.setImageResource(R.drawable.icon_series_ctrl);
                // Types 5 and 8 hide the toolbar's manual-configuration action; type 7 explicitly
                // shows it.
                toolBarBuilder.setRightVisibility(View.GONE);
                tvCtrlName.setText("");
                tvConfigTips.setText(R.string.GR_AC_Series_Auto);
                break;
            case 6:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi,
                        getString(R.string.GR_AC_Australian)));
                ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                llCtrlBtn.setVisibility(View.VISIBLE);
                tvConfigTips.setText(R.string.GR_AC_Australian_Auto);
                break;
            case 7:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi,
                        getString(R.string.GR_AC_Philippines)));
                ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                llCtrlBtn.setVisibility(View.VISIBLE);
                tvConfigTips.setText(R.string.GR_AC_Philippines_Auto);
                toolBarBuilder.setRightVisibility(View.VISIBLE);
                break;
            case 8:
                toolBarBuilder.setRightVisibility(View.GONE);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AC_RV)));
                ivCtrlIcon.setImageResource(R.drawable.icon_car_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_RV_Auto);
                break;
            case 9: // 除湿机
                // dehumidifierChangeTips swaps tipLayout for the current btnType, and the next
                // line swaps in the Wi-Fi layout again; changeTips then applies the same Wi-Fi
                // layout for BTN_ONE.
                dehumidifierChangeTips(btnType);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_Dehumidifier)));
                changeLayout(R.layout.config_dehumidifier_wifi);
                rlTip.setBackgroundResource(R.drawable.bg_dehumidifier_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvChangeTips.setVisibility(View.VISIBLE);
                dialog.show();
                break;
            case 10:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_AddDevice_Umatch)));
                tvChangeTips.setVisibility(View.VISIBLE);
                dialog.show();
                break;
            case 11:
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_Versati)));
                ivCtrlIcon.setImageResource(R.drawable.icon_versati_ctrl);
                rlTip.setBackgroundResource(R.drawable.bg_hotwater_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                // The Versati tips are two strings joined by a newline into one text.
                String tipsTitle = getString(R.string.GR_Versati_Tip) + "\n"
                        + getString(R.string.GR_Versati_Tip_Auto);
                tvConfigTips.setText(tipsTitle);
                break;
            case 12:
                // Types 12 and 13 share the same swapped-in layout; 13 differs in its control
                // label and tip text.
                changeLayout(R.layout.config_clearer_350_mode);
                rlTip.setBackgroundResource(R.drawable.bg_cleaner_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_Cleaner_Auto_Configuration);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_Cleaner)));
                break;
            case 13:
                changeLayout(R.layout.config_clearer_350_mode);
                // Looked up through the activity after changeLayout, because this view exists only
                // inside the layout just swapped in.
                tvClearerCtrl = (TextView) findViewById(R.id.tv_clearer_ctrl);
                tvClearerCtrl.setText(R.string.GR_AC_Remote_Control_MODE);
                rlTip.setBackgroundResource(R.drawable.bg_cleaner_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_Cleaner_Auto_Increase);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string
                        .GR_Cleaner)));
                break;
        }
    }

    /**
     * 改变除湿机配置提示
     * @param position 提示类型
     */
    private void dehumidifierChangeTips(int position) {
        // Only positions 0 and 1 change anything; other values leave the layout and text as they
        // were.
        switch (position) {
            case BTN_ONE:
                changeLayout(R.layout.config_dehumidifier_wifi);
                tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration);
                break;
            case BTN_TWO:
                changeLayout(R.layout.config_dehumidifier_no_wifi);
                tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration_2);
                break;
        }
    }

    /**
     * 更换布局
     * @param layout  布局文件id
     */
    private void changeLayout(int layout) {
        mReplaceViewHelper.replaceView(tipLayout, layout);
    }

    /**
     * 改变提示信息，根据选择的遥控器类型
     * @param btnType 遥控器类型
     */
    private void changeTips(int btnType) {
        // The field is stored before the switch, so the manual screen and the dialog see the new
        // kind even when no unitType branch matches.
        this.btnType = btnType;
        switch (this.btnType) {
            case BTN_ONE:
                if (unitType == 0) {
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips3);
                } else if (unitType == 10) {
                    // For type 10, only the first kind swaps in the line-control layout; the other
                    // two kinds call restoreView to return to the original remote-control layout.
                    changeLayout(R.layout.config_u_match);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithLineControl);
                    tvCtrlName.setText(R.string.GR_Umatch_TouchPanel_Key);
                    tvConfigTips.setText(R.string.GR_Umatch_AutoConfiguration_WithLineControl);
                } else if (unitType == 9) {// 除湿机
                    changeLayout(R.layout.config_dehumidifier_wifi);
                    tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration);
                }
                break;
            case BTN_TWO:
                if (unitType == 0) {
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips5);
                } else if (unitType == 10) {
                    mReplaceViewHelper.restoreView();
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithWiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Umatch_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Umatch_AutoConfiguration_WithWiFi);
                } else if (unitType == 9) {// 除湿机
                    changeLayout(R.layout.config_dehumidifier_no_wifi);
                    tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration_2);
                }
                break;
            case BTN_THREE:
                if (unitType == 0) {
                    // A touch-panel unit has no remote buttons to press, so the button strip is
                    // hidden and the touch-panel icon and text are shown.
                    llCtrlBtn.setVisibility(View.GONE);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_touch_ctrl);
                    tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                    tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips6);
                } else if (unitType == 10) {
                    mReplaceViewHelper.restoreView();
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithOutWiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Umatch_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Umatch_AtuoConfiguration_WithOutWiFi);
                }
                break;
        }
    }

    @OnClick(R.id.btn_next_step)
    void startNext() {
        // Passes unitType under "id", the same key this activity reads in initView.
        Intent intent = new Intent(this, AutoConfigWiFiActivity.class);
        intent.putExtra("id", unitType);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ties the device repository's activity to this screen being in the foreground, and
        // onResume restarts it.
        GreeApplaction.getDeviceRepository().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeApplaction.getDeviceRepository().resume();
    }
}
