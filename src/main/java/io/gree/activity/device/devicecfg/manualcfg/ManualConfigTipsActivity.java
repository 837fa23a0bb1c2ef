/*
 * Shows manual Wi-Fi configuration instructions for one kind of device, picked by unitType, and
 * lets the user switch between instruction variants. initView reads unitType and btnType from the
 * launching intent. displayById then sets the text, icon and background for that unit type, and
 * changeTips applies the chosen variant; this order matters because for unit types 0 and 10
 * changeTips overwrites what displayById set. Tapping the change-tips link either flips between
 * two dehumidifier pages or opens a dialog of three buttons, whose clicks return to onClick and
 * then changeTips. The next-step button opens ManualSelectDeviceActivity.
 */
package io.gree.activity.device.devicecfg.manualcfg;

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

/**
 * One onClick serves both the change-tips link and the three buttons of the variant dialog,
 * dispatching on the view id.
 */
public class ManualConfigTipsActivity extends ToolBarActivity implements View.OnClickListener {

    @Bind(R.id.v_ctrl_icon)
    ImageView ivCtrlIcon;
    @Bind(R.id.tv_ctrl_name)
    TextView tvCtrlName;
    @Bind(R.id.tv_config_tips)
    TextView tvConfigTips;
    @Bind(R.id.tv_change_tips)
    TextView tvChangeTips;
    @Bind(R.id.tv_tips_title)
    TextView tvTipsTitle;
    @Bind(R.id.rl_tip)
    RelativeLayout rlTip;
    @Bind(R.id.ll_btn_ctrl)
    View llCtrlBtn;
    @Bind(R.id.rl_ctrl_contain)
    View tipLayout;
    @Bind(R.id.tv_ctrl_up)
    TextView tvCtrlUp;

    /**
     * Found by id only for unit type 13, right after the cleaner layout is swapped into tipLayout.
     */
    private TextView tvClearerCtrl;
    /**
     * changeLayout uses this to swap what tipLayout shows, and variants that need the default
     * content back call restore(). It is created first in initView because displayById and
     * changeTips both use it.
     */
    private ViewReplaceHelper mReplaceViewHelper;

    /**
     * Selects the device branch in displayById and changeTips; it stays 0 when neither intent
     * extra is present.
     */
    private int unitType;
    /**
     * Kept in a field so the dialog-button branches of onClick can dismiss it. It is created only
     * when the change-tips link is tapped for a unit type other than 9.
     */
    private ConfirmDialog dialog;

    /**
     * Variant indices, matching in order the dialog's wifi, turbo and touch buttons; the
     * dehumidifier pages use only the first two.
     */
    private final int BTN_ONE = 0;
    private final int BTN_TWO = 1;
    private final int BTN_THREE = 2;

    /**
     * Current instruction variant. changeTips writes it, and the dialog reads it to mark the
     * matching button as pressed.
     */
    private int btnType = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_tips_layout;
    }

    @Override
    protected void initView() {
        mReplaceViewHelper = new ViewReplaceHelper(this);
        toolBarBuilder.setTitle(R.string.GR_Manual_Configuration);
        tvTipsTitle.setText(R.string.GR_Manual_Configuration_Tips1);
        Intent intent = getIntent();
        if (intent != null) {
            // When the "unitType" extra is missing or 0, the "id" extra is used instead, so a
            // caller can pass the type under either key. If both are 0, the air-conditioner branch
            // is used.
            unitType = intent.getIntExtra("unitType", 0);
            if (unitType == 0) {
                unitType = intent == null ? 0 : intent.getIntExtra("id", 0);
            }

            btnType = intent.getIntExtra("btnType", 0);
        }


        // displayById must run before changeTips. For unit type 10, displayById sets a generic
        // title and changeTips then replaces it with the chosen variant's title.
        displayById();
        changeTips(btnType);
        tvChangeTips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_tips:
                // dehumidifier: toggle between the two tip pages
                if (unitType == 9) {
                    btnType++;
                    if (btnType > 1) {
                        btnType = 0;
                    }
                    dehumidifierChangeTips(btnType);
                    return;
                }
                dialog = new ConfirmDialog(this);
                // Inflated against the dialog's content layout to get its layout parameters, but
                // not attached; it is attached later through setCustomView.
                View view = getLayoutInflater().inflate(R.layout.view_dialog_buttons, dialog.getContentLayout(), false);
                Button btnOne = (Button) view.findViewById(R.id.btn_ctrl_wifi);
                Button btnTwo = (Button) view.findViewById(R.id.btn_ctrl_turbo);
                Button btnThree = (Button) view.findViewById(R.id.btn_ctrl_touch);
                btnOne.setOnClickListener(this);
                btnTwo.setOnClickListener(this);
                btnThree.setOnClickListener(this);
                // Marks the current variant's button as pressed; a btnType outside 0 to 2 leaves
                // all three buttons unpressed.
                switch (btnType) {
                    case BTN_ONE:
                        btnOne.setPressed(true);
                        break;
                    case BTN_TWO:
                        btnTwo.setPressed(true);
                        break;
                    case BTN_THREE:
                        btnThree.setPressed(true);
                        break;
                }
                // The U-Match labels below are set after show() and replace the layout's default
                // button texts.
                dialog.setTitleRes(R.string.GR_Choose_RemoteControl_Type).setContentVisibility(View.VISIBLE).setCustomView(view).show();
                // U-Match
                if (unitType == 10) {
                    btnOne.setText(R.string.GR_AddDevice_Umatch_Xian);
                    btnTwo.setText(R.string.GR_WIFI_RemoteControl);
                    btnThree.setText(R.string.GR_NO_WIFI_RemoteControl);
                }
                break;
            // Each dialog button applies its variant and then dismisses the dialog that was saved
            // when it was opened.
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
        }
    }

    private void displayById() {
        // Unit types not listed below leave the layout's default text and icons in place.
        switch (unitType) {
            case 0: // air conditioner
                // For air conditioners only the title and visibility are set here. The icon,
                // button-row text and tips come from changeTips, which initView calls next.
                llCtrlBtn.setVisibility(View.VISIBLE);
                tvChangeTips.setVisibility(View.VISIBLE);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Auto_success_Device_AC)));
                break;
            case 1: // commercial
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Commercial_AC)));
                ivCtrlIcon.setImageResource(R.drawable.icon_commercial_ctrl);
                tvConfigTips.setText(R.string.GR_Commercial_AC_Configuration_ManualConfig);
                // Unit types 1, 5 and 8 hide the toolbar's right-hand item.
                toolBarBuilder.setRightVisibility(View.GONE);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                break;
            case 2: // mobile
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_Mobile)));
                ivCtrlIcon.setImageResource(R.drawable.icon_mobile_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_Mobile_Manual);
                break;
            case 3: // V
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_V)));
                ivCtrlIcon.setImageResource(R.drawable.icon_v_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_V_Manual);
                break;
            case 4: // chalet
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_Chalet)));
                ivCtrlIcon.setImageResource(R.drawable.icon_chalet_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_Chalet_Manual);
                break;
            case 5: // series
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_Series)));
                ivCtrlIcon.setImageResource(R.drawable.icon_series_ctrl);
                toolBarBuilder.setRightVisibility(View.GONE);
                tvCtrlName.setText("");
                tvConfigTips.setText(R.string.GR_AC_Series_Auto);
                break;
            case 8: // RV
                toolBarBuilder.setRightVisibility(View.GONE);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_RV)));
                ivCtrlIcon.setImageResource(R.drawable.icon_car_ctrl);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_AC_RV_Auto);
                break;
            case 6: // Australian
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_Australian)));
                llCtrlBtn.setVisibility(View.VISIBLE);
                ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                tvConfigTips.setText(R.string.GR_AC_Australian_Manual);
                break;
            case 7: // Philippines
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AC_Philippines)));
                llCtrlBtn.setVisibility(View.VISIBLE);
                ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                tvConfigTips.setText(R.string.GR_AC_Philippines_Manual);
                break;
            case 11: // Versati
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Versati)));
                ivCtrlIcon.setImageResource(R.drawable.icon_versati_ctrl);
                rlTip.setBackgroundResource(R.drawable.bg_hotwater_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                // The tip text is two strings joined with a newline, so both lines show in the one
                // TextView.
                StringBuilder builder = new StringBuilder();
                builder.append(getString(R.string.GR_Versati_Tip));
                builder.append("\n");
                builder.append(getString(R.string.GR_Versati_Tip_Manual));
                tvConfigTips.setText(builder.toString());
                break;
            case 12: // cleaner
                changeLayout(R.layout.config_clearer_350_mode);
                rlTip.setBackgroundResource(R.drawable.bg_cleaner_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_Cleaner_Manual_Configuration);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Cleaner)));
                break;
            case 13: // cleaner with remote control MODE key
                changeLayout(R.layout.config_clearer_350_mode);
                // tv_clearer_ctrl is looked up only after changeLayout, so it must be present once
                // the cleaner layout has been swapped in.
                tvClearerCtrl = (TextView) findViewById(R.id.tv_clearer_ctrl);
                tvClearerCtrl.setText(R.string.GR_AC_Remote_Control_MODE);
                rlTip.setBackgroundResource(R.drawable.bg_cleaner_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvConfigTips.setText(R.string.GR_Cleaner_Manual_Increase);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Cleaner)));
                break;
            case 9: // dehumidifier
                // Uses the btnType from the intent to choose between the Wi-Fi and no-Wi-Fi
                // dehumidifier layouts. The later changeTips call changes nothing visible for this
                // unit type.
                dehumidifierChangeTips(btnType);
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_Dehumidifier)));
                rlTip.setBackgroundResource(R.drawable.bg_dehumidifier_config);
                tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                tvChangeTips.setVisibility(View.VISIBLE);
                break;
            case 10: // U-Match
                tvTipsTitle.setText(getString(R.string.GR_Reset_Unit_WiFi, getString(R.string.GR_AddDevice_Umatch)));
                // Only the link and a title are set here; the layout and texts for unit type 10
                // come from changeTips.
                tvChangeTips.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dehumidifierChangeTips(int type) {
        // Only variants 0 and 1 exist; any other value leaves the current layout and tip text
        // unchanged.
        switch (type) {
            case BTN_ONE:
                changeLayout(R.layout.config_dehumidifier_wifi);
                tvConfigTips.setText(R.string.GR_Dehumidifier_AP_Configuration);
                return;
            case BTN_TWO:
                changeLayout(R.layout.config_dehumidifier_no_wifi);
                tvConfigTips.setText(R.string.GR_Dehumidifier_Configuration_2_AP);
                return;
        }
    }

    private void changeLayout(int layoutId) {
        mReplaceViewHelper.replace(tipLayout, layoutId);
    }

    private void changeTips(int type) {
        // Storing the variant first lets the dialog mark it the next time it opens. Unit types
        // other than 0 and 10 get no visible change here.
        btnType = type;
        switch (btnType) {
            case BTN_ONE:
                if (unitType == 0) {
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Manual_Configuration_Tips3);
                } else if (unitType == 10) {
                    // Variant 0 for unit type 10 swaps in the line-control layout. Variants 1 and
                    // 2 call restore() to undo that swap before filling in the default views.
                    changeLayout(R.layout.config_u_match);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithLineControl);
                    tvCtrlName.setText(R.string.GR_Umatch_TouchPanel_Key);
                    tvConfigTips.setText(R.string.GR_Umatch_ManulConfiguration_WithLineControl);
                }
                break;
            case BTN_TWO:
                if (unitType == 0) {
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Manual_Configuration_Tips5);
                } else if (unitType == 10) {
                    mReplaceViewHelper.restore();
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_WiFi);
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithWiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Umatch_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Umatch_ManulConfiguration_WithWiFi);
                }
                break;
            case BTN_THREE:
                if (unitType == 0) {
                    // The touch-panel variant hides the button row and shows the touch-panel icon
                    // instead of the remote.
                    llCtrlBtn.setVisibility(View.GONE);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_touch_ctrl);
                    tvCtrlName.setText(R.string.GR_Press_TouchPanel_Key);
                    tvConfigTips.setText(R.string.GR_Auto_Configuration_Tips7);
                } else if (unitType == 10) {
                    mReplaceViewHelper.restore();
                    // The two remote variants for unit type 10 differ only in the button label
                    // (TURBO here, WiFi above), the title and the tip text.
                    tvCtrlUp.setText(R.string.GR_AC_Remote_Control_TURBO);
                    llCtrlBtn.setVisibility(View.VISIBLE);
                    tvTipsTitle.setText(R.string.GR_Umatch_OpenWiFi_WithOutWiFi);
                    ivCtrlIcon.setImageResource(R.drawable.icon_ac_ctrl);
                    tvCtrlName.setText(R.string.GR_Umatch_Hold_RemoteControl);
                    tvConfigTips.setText(R.string.GR_Umatch_ManulConfiguration_WithOutWiFi);
                }
        }
    }

    @OnClick(R.id.btn_next_step)
    void startNext() {
        startActivity(new Intent(this, ManualSelectDeviceActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause and resume to the application object around each visit.
        GreeApplaction.getInstance().onPagePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GreeApplaction.getInstance().onPageResume();
    }
}
