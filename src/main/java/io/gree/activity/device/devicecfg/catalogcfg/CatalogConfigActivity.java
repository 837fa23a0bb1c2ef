/*
 * Shows a grid of appliance types built from two parallel resource arrays. Tapping a cell opens
 * the next setup step with the cell's position passed as "id". The position equal to
 * CatalogEnum.UMATCH opens the type chooser, and every other position opens the
 * automatic-configuration tips.
 */
package io.gree.activity.device.devicecfg.catalogcfg;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.talveren.base.ToolBarActivity;
import com.talveren.bean.CatalogEnum;
import com.talveren.greeplus.R;
import com.talveren.util.ResourceUtils;

import io.gree.activity.device.devicecfg.autocfg.AutoConfigTipsActivity;
import io.gree.activity.device.devicecfg.deviceType.UmatchTypeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备类型
 */
public class CatalogConfigActivity extends ToolBarActivity {
    private GridView gridView;
    /**
     * iconRes and nameRes are read by the same index, and both hold 14 entries. The index is also
     * the "id" sent onward, so reordering either array changes which type later screens receive.
     */
    private final int[] iconRes = {R.drawable.icon_catalog_ac, R.drawable.icon_catalog_multi_ac,R.drawable.icon_catalog_mobile,R.drawable.icon_catalog,R.drawable.icon_catalog,R.drawable.icon_catalog,
            R.drawable.icon_catalog, R.drawable.icon_catalog, R.drawable.icon_catalog_rv, R.drawable.icon_catalog_dehumidifier, R.drawable.icon_catalog_umatch,
            R.drawable.icon_versati, R.drawable.icon_catalog_cleaner, R.drawable.icon_catalog_cleaner};
    private final int[] nameRes = {R.string.GR_Auto_success_Device_AC, R.string.GR_Commercial_AC, R.string.GR_AC_Mobile,R.string.GR_AC_V, R.string.GR_AC_Chalet, R.string.GR_AC_Series,
            R.string.GR_AC_Australian, R.string.GR_AC_Philippines, R.string.GR_AC_RV, R.string.GR_Dehumidifier, R.string.GR_AddDevice_Umatch,
            R.string.GR_Versati,R.string.GR_450_Cleaner, R.string.GR_350_Cleaner};

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_config_catalog;
    }

    @Override
    protected void initView() {
        toolBarBuilder.setTitle(R.string.GR_Choose_Appliances_Type);
        gridView = (GridView) findViewById(R.id.gv_catalog);
        // Each row map's "icon" key fills iv_icon and its "name" key fills tv_name.
        SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.item_config_catalog, new String[]{"icon", "name"},
                new int[]{R.id.iv_icon, R.id.tv_name});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> CatalogConfigActivity.this.toActivity(position));
        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A long press widens the cell to 400 pixels. It returns false, so the long press is
            // not reported as handled.
            params.width = 400;
            view.setLayoutParams(params);
            return false;
        });
    }

    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The loop is bounded by iconRes, so nameRes must be at least as long.
        for (int i = 0; i < iconRes.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("icon", iconRes[i]);
            map.put("name", ResourceUtils.getString(nameRes[i]));
            list.add(map);
        }
        return list;
    }

    private void toActivity(int position) {
        // Example: if CatalogEnum.UMATCH equals 10, then tapping cell 10 opens UmatchTypeActivity
        // and tapping cell 0 opens AutoConfigTipsActivity.
        Intent intent = new Intent(this, position == CatalogEnum.UMATCH ? UmatchTypeActivity.class : AutoConfigTipsActivity.class);
        intent.putExtra("id", position);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
