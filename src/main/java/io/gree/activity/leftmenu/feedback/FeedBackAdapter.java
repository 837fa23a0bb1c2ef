/*
 * Grid adapter over the caller's list of picture paths, held by reference and read on every call.
 * Each path shows as a 72 dp square image, and a trailing "+" cell is added while fewer than MAX
 * paths are held.
 */
package io.gree.activity.leftmenu.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.lib.e.ImageUtil;
import com.talveren.lib.utils.DensityUtil;

import java.util.ArrayList;

/**
 * The feedback's pictures, then an "add picture" cell while there are fewer than MAX.
 */
public class FeedBackAdapter extends BaseAdapter {
    static final int MAX = 5;
    private final Context context;
    private final ArrayList<String> paths;

    public FeedBackAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells with the add cell last, and 5 paths give 5 cells with
        // no add cell.
        return paths.size() < MAX ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so it answers null.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep picture cells and the add cell from being recycled into each other.
        return position < paths.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int side = DensityUtil.dp2px(context, 72);
        // The add cell is built fresh on each call and never reuses convertView.
        if (position == paths.size()) {
            TextView add = new TextView(context);
            add.setLayoutParams(new AbsListView.LayoutParams(side, side));
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.DKGRAY);
            add.setBackgroundColor(Color.LTGRAY);
            return add;
        }
        // A recycled ImageView is reused when one is given, but the bitmap is loaded again from
        // its path on every call.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(ImageUtil.loadBitmap(paths.get(position)));
        return image;
    }
}
