package io.gree.activity.device.deviceedit;

import android.text.TextUtils;
import android.widget.TextView;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;

/**
 * The release notes of the firmware offered for each module of a device (the extras des_* and
 * version_* of the Wi-Fi, inboard and outboard modules); a module without notes is left out.
 */
public class FirmwareUpdateIntroduceActivity extends ToolBarActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update_introduce;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.de_release_notes);
        String[] modules = {"wifi", "inboard", "outboard"};
        int[] names = {R.string.de_module_wifi, R.string.de_module_inboard, R.string.de_module_outboard};
        StringBuilder notes = new StringBuilder();
        for (int i = 0; i < modules.length; i++) {
            String des = getIntent().getStringExtra("des_" + modules[i]);
            if (!TextUtils.isEmpty(des)) {
                notes.append(notes.length() == 0 ? "" : "\n\n").append(getString(names[i])).append(" V")
                        .append(getIntent().getStringExtra("version_" + modules[i])).append('\n').append(des);
            }
        }
        ((TextView) findViewById(R.id.tv_introduce)).setText(notes);
    }
}
