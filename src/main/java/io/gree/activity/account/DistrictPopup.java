package io.gree.activity.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talveren.application.GreeApplaction;
import com.talveren.bean.ServerBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The account screens' region chooser: a drop-down list of the cloud's servers. A pick makes that
 * server the current one and hands its name to the screen.
 */
public class DistrictPopup extends PopupWindow {
    private final ListView listView;
    private final Action1<String> onPicked;

    public DistrictPopup(Context context, Action1<String> onPicked) {
        super(context);
        this.onPicked = onPicked;
        listView = new ListView(context);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Opens the list of the servers known now under the anchor. */
    public void show(View anchor) {
        final List<ServerBean> servers = GreeApplaction.getSessionStore().getServerList();
        List<String> names = new ArrayList<>();
        for (ServerBean server : servers) {
            names.add(server.getServerName());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            GreeApplaction.getSessionStore().setCurrentServer(servers.get(position));
            onPicked.call(servers.get(position).getServerName());
            dismiss();
        });
        showAsDropDown(anchor);
    }
}
