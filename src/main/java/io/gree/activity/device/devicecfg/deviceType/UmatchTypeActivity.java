/*
 * Lists the subtypes of one appliance family, with icons taken from a resource array. Tapping a
 * row looks up that position in the u_match_type and u_match_mid arrays. A type value of 0 opens
 * the automatic-configuration tips and any other value opens the manual ones. The id from the
 * calling catalog screen is forwarded together with the row position, the config type and the mid
 * string.
 */
package io.gree.activity.device.devicecfg.deviceType;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.util.ResourceUtils;

import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.device.devicecfg.manualcfg.ManualConfigTipsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmatchTypeActivity extends ToolBarActivity {
    /**
     * Two entries produce two rows, so u_match_icon, u_match_type and u_match_mid each need at
     * least two items.
     */
    private final int[] nameRes = {R.string.GR_AddDevice_Umatch, R.string.GR_AddDevice_Umatch};
    private ListView chooseDeviceTypeList;
    private boolean mNearDevice = false;
    private Button btnSearch;
    Intent intent;

    @Override
    protected int getLayoutRes() {
        return R.layout.configdevice_activity_type;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Choose_Appliances_Type);
        mNearDevice = getIntent().getBooleanExtra("nearDevice", false);

        chooseDeviceTypeList = (ListView) findViewById(R.id.lv_choose_devicetype);
        TypeListAdapter adapter = new TypeListAdapter(this, getData());
        chooseDeviceTypeList.setAdapter(adapter);
        chooseDeviceTypeList.setOnItemClickListener((parent, view, position, id) -> UmatchTypeActivity.this.toAcitivity(position));
    }

    private void toAcitivity(int position) {
        int[] typeinfo = getResources().getIntArray(R.array.u_match_type);
        String[] midinfo = getResources().getStringArray(R.array.u_match_mid);

        // Example: if u_match_type is {0, 1}, then row 0 goes to the auto tips and row 1 goes to
        // the manual tips.
        if (typeinfo[position] == 0) {
            intent = new Intent(this, AutoConfigTipsActivity.class);
        } else {
            intent = new Intent(this, ManualConfigTipsActivity.class);
        }

        // Passes on the catalog id received from the caller, or 0 if none was sent.
        intent.putExtra("id", getIntent().getIntExtra("id", 0));
        intent.putExtra("deviceType", position);
        intent.putExtra("configType", typeinfo[position]);
        intent.putExtra("mid", midinfo[position]);
        startActivity(intent);
    }

    private List<Map<String, String>> getData() {
        return setData(nameRes, R.array.u_match_icon);
    }

    private List<Map<String, String>> setData(int[] devicetypenameRes, int iconId) {
        // Icons come from a string array and are stored as strings under "icon", beside each
        // localized name under "devicetypename".
        String[] icon = getResources().getStringArray(iconId);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < devicetypenameRes.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("icon", icon[i]);
            map.put("devicetypename", ResourceUtils.getString(devicetypenameRes[i]));
            list.add(map);
        }
        return list;
    }

}
