/*
 * Shows one row per member and reads the given list on every call rather than copying it, so after
 * changing data the caller must notify the list view for the rows to update.
 */
package io.gree.activity.familymanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveren.bean.HomeMembersBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.StringUtils;

import java.util.List;

/**
 * The members of a home by their shown names. The row with id -1 is the owner's "invite" row and
 * shows its name with an add mark.
 */
public class HomeMemberAdapter extends BaseAdapter {
    public List<HomeMembersBean> data;

    public HomeMemberAdapter(List<HomeMembersBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HomeMembersBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled row is offered; a recycled row keeps its old
            // text and mark until both are set below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_member, parent, false);
        }
        HomeMembersBean member = getItem(position);
        boolean invite = member.getId() == -1;
        ((TextView) convertView.findViewById(R.id.tv_member_name)).setText(invite ? member.getNname()
                : StringUtils.getDisplayName(member.getNname(), member.getEmail(), member.getTel()));
        // This is set on every row, not only the invite row, because a recycled invite row would
        // otherwise keep its visible add mark.
        convertView.findViewById(R.id.iv_member_add).setVisibility(invite ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
