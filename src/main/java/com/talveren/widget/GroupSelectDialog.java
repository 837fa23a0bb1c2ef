package com.talveren.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talveren.application.GreeApplaction;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.ToastUtils;

import java.util.Arrays;

/**
 * Lists the group names; a tap reports the chosen row to {@code itemClickListener} and closes.
 * The last row, "New group", asks for a name, stores the group and moves the device of
 * {@code mac} into it.
 */
public class GroupSelectDialog extends ConfirmDialog {
    public AdapterView.OnItemClickListener itemClickListener;
    public String mac;

    public GroupSelectDialog(Context context, String[] names) {
        super(context);
        hideTitle();
        hideButtons();
        ListView list = new ListView(context);
        String[] rows = Arrays.copyOf(names, names.length + 1);
        rows[names.length] = context.getString(R.string.de_new_group);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == names.length) {
                    askName();
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        setCustomView(list);
    }

    /** Asks for the new group's name; an empty one is refused with a message and the question stays. */
    private void askName() {
        final EditText name = new EditText(getContext());
        ConfirmDialog ask = new ConfirmDialog(getContext()) {
            @Override
            protected boolean answer(boolean confirmed) {
                String groupname = name.getText().toString().trim();
                if (confirmed && groupname.isEmpty()) {
                    ToastUtils.showToast(getContext(), R.string.de_enter_group_name);
                    return false;
                }
                if (confirmed) {
                    int id = GreeApplaction.getPluginDb().addGroup(groupname);
                    GreeApplaction.getDeviceRepository().setDeviceGroup(mac, id);
                }
                return true;
            }
        };
        ask.setTitleText(R.string.de_new_group);
        ask.setCustomView(name);
        ask.show();
    }
}
