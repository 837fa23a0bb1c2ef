/*
 * Binds a list of timer records to RecyclerView rows, showing each timer's zero-padded time, its
 * repeat days, the device state it sets and an on/off switch. Rows report edit, delete and toggle
 * actions to a TimerActionListener; in delete mode each row shows a checkbox that writes its state
 * into the record's selected flag. getDeleteContent later gathers the flagged records. setIsEdit
 * switches between the two modes and clears every selection.
 */
package io.gree.activity.device.timer.timer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talveren.util.VibrateUtils;
import com.talveren.greeplus.R;
import com.talveren.util.DateUtils;
import com.talveren.widget.SwitchView;

import io.gree.activity.device.timer.timer.bean.TimerBean;
import io.gree.activity.device.timer.timer.view.TimerActionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimerAdapter extends RecyclerView.Adapter<TimerAdapter.TimerViewHolder> {

    /**
     * Shared with the caller: the switch and checkbox handlers write isTimerOpen and selected
     * straight into these records.
     */
    List<TimerBean> listItemBeans;        //数据
    /**
     * When true, rows show a checkbox, and tapping a row toggles it instead of opening the editor.
     */
    boolean isDelete = false;        //是否是删除状态
    TimerActionListener<TimerBean> listener;

    private Context context;

    public TimerAdapter(Context context, List<TimerBean> listItemBeans, TimerActionListener<TimerBean> listener) {
        this.listItemBeans = listItemBeans;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public TimerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_timer_list, parent, false);
        return new TimerViewHolder(v);
    }


    @Override
    public void onBindViewHolder(TimerViewHolder holder, final int position) {
        final TimerBean bean = listItemBeans.get(position);

        holder.switchOpen.setCheckded(bean.isTimerOpen);

        // Each field is padded to two digits, so hour 7 and minute 5 show as "07:05" and 14:30
        // stays "14:30".
        int hour = bean.hour;
        int min = bean.minute;

        String timesHour, timesMinute;
        if (hour < 10) {
            timesHour = "0" + hour;
        } else {
            timesHour = hour + "";
        }
        if (min < 10) {
            timesMinute = "0" + min;
        } else {
            timesMinute = min + "";
        }
        holder.timeText.setText(timesHour + ":" + timesMinute);

        holder.repeatText.setText(getweeks(bean.repeat));

        String statusString = bean.isDeviceOpen ? context.getString(R.string.GR_Open) : context.getString(R.string.GR_Close);
        holder.statusText.setText(statusString);

        if (isDelete) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            // A recycled row's listener still holds its old position: it must not hear this.
            holder.deleteCheckBox.setOnCheckedChangeListener(null);
            holder.deleteCheckBox.setChecked(bean.selected);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
        }
        // The handlers look the record up by the bound position when they fire, not when they are
        // bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {//条目的点击事件
            @Override
            public void onClick(View v) {
                if (isDelete) {
                    //如果是删除状态，则将checkbox状态改变
                    holder.deleteCheckBox.setChecked(!holder.deleteCheckBox.isChecked());
                } else {
                    listener.onEdit(listItemBeans.get(position));
                }
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {//条目的长按事件
            @Override
            public boolean onLongClick(View v) {
                listener.onDelete(listItemBeans.get(position));
                // Returning true consumes the long press, so the click handler does not also run.
                return true;
            }
        });


        holder.switchOpen.setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isChecked) {
                if (VibrateUtils.isEnabled()) {
                    VibrateUtils.vibrateIfEnabled();
                }
                // The record is updated before onToggle, so the listener sees the new switch
                // state.
                TimerBean timerBean = listItemBeans.get(position);
                timerBean.isTimerOpen = isChecked;
                listener.onToggle(timerBean);
            }
        });

        // Attached only after setChecked above, so restoring a recycled row's state does not write
        // back into a record.
        holder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listItemBeans.get(position).selected = isChecked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItemBeans.size();
    }

    final class TimerViewHolder extends RecyclerView.ViewHolder {

        View rootView;             //根布局
        SwitchView switchOpen;     //定时器开启开关
        TextView timeText;         //定时器时间文本
        TextView statusText;       //定时器状态文本
        TextView repeatText;       //定时器循环星期文本
        CheckBox deleteCheckBox;   //是否选中复选框

        public TimerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            switchOpen = (SwitchView) itemView.findViewById(R.id.sv_isTimerOpen);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_isDeviceOpen);
            repeatText = (TextView) itemView.findViewById(R.id.tv_repeat);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.cb_isDelete);
        }
    }

    /**
     * 获取被选中项的数据
     */
    public List<TimerBean> getDeleteContent() {
        // A new list in data order holding only records whose selected flag is true; it is empty
        // when none are.
        List<TimerBean> itemBeans = new ArrayList<TimerBean>();
        Iterator<TimerBean> it = listItemBeans.iterator();
        while (it.hasNext()) {
            TimerBean data = it.next();
            if (data.selected) {
                itemBeans.add(data);
            }
        }
        return itemBeans;
    }

    /**
     * 设置列表是否为编辑状态
     */
    public void setIsEdit(boolean isDelete) {
        this.isDelete = isDelete;
        // setIsEdit always clears every selection, whether entering or leaving delete mode;
        // selectAll notifies again, so rows rebind with the new mode and the cleared boxes.
        notifyDataSetChanged();
        selectAll(false);
    }

    public void setData(List<TimerBean> listItemBeans) {
        // The adapter is not notified here, so the rows keep showing the old data until the next
        // notify call.
        this.listItemBeans = listItemBeans;
    }

    /***
     * 设置全部条目的选中状态
     */
    public void selectAll(boolean isSelected) {
        if (listItemBeans != null) {
            for (Iterator<TimerBean> it = listItemBeans.iterator(); it.hasNext(); ) {
                TimerBean data = it.next();
                data.selected = isSelected;
            }
        }
        // Rows are refreshed even when the list is null.
        notifyDataSetChanged();
    }


    /**
     * Builds the repeat label from a 0/1 flag per day, indexed the same way as
     * DateUtils.weekResIds, so the array must not be longer than that table.
     */
    private String getweeks(int[] weeks) {
        //循环
        StringBuffer stringBuffer = new StringBuffer();
        boolean isText = true;
        String weekString = "";
        for (int i = 0; i < weeks.length; i++) {
            // Any value other than 1 counts as an unset day and rules out the everyday label.
            if (weeks[i] == 1) {
                int resId = DateUtils.weekResIds[i];
                stringBuffer.append(context.getString(resId)).append(", ");
            } else {
                isText = false;
            }
        }

        // No set days, including an empty array, means a one-time timer.
        if (TextUtils.isEmpty(stringBuffer)) {
            weekString = context.getString(R.string.GR_Timer_Once);
        } else {
            if (isText) {
                weekString = context.getString(R.string.GR_Everyday);
            } else {
                // Deletes the last comma but keeps the space after it: flags {1,0,1,0,0,0,0} give
                // the names of days 0 and 2 as "A, B ".
                stringBuffer.deleteCharAt(stringBuffer.length() - 2);
                weekString = stringBuffer.toString();
            }
        }
        return weekString;
    }


}
