package com.talveren.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the group names; a tap reports the chosen row to {@code itemClickListener} and closes.
 */
public class GroupSelectDialog extends ConfirmDialog {
    public AdapterView.OnItemClickListener itemClickListener;

    public GroupSelectDialog(Context context, String[] names) {
        super(context);
        hideTitle();
        hideButtons();
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        setCustomView(list);
    }
}
