/*
 * Fills a list with one row for each map in the given list. Each row shows the drawable named by
 * the map's "icon" value and the text of its "devicetypename". A row view handed back by the list
 * is reused rather than inflated again.
 */
package io.gree.activity.device.devicecfg.deviceType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.greeplus.R;

import java.util.List;
import java.util.Map;

/**
 * The rows of the appliance variants: the drawable named by "icon" and the text "devicetypename".
 */
public class TypeListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, String>> data;

    public TypeListAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the row layout params from the list without
        // attaching the row, since the list attaches it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_device_type, parent, false);
        Map<String, String> item = data.get(position);
        // The drawable is looked up by name in the app's own package on every bind, and
        // getIdentifier gives 0 when no drawable has that name.
        int icon = context.getResources().getIdentifier(item.get("icon"), "drawable", context.getPackageName());
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.get("devicetypename"));
        return view;
    }
}
