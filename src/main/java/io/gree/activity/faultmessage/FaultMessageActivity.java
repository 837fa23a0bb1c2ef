/*
 * Shows a list of fault messages, either the common ones or those of one device picked by the
 * "mac" and "deviceName" intent extras, chosen by the "FaultMessage" boolean extra. initView
 * fetches a DevRealTimeFaultBean from the device repository and, only if one comes back, binds its
 * info beans to a LoadMoreAdapter on a one-column grid. Each row shows a formatted time, plus the
 * fault code and a message text resolved from a string resource when one exists. Load-more
 * requests are all answered with "no more".
 */
package io.gree.activity.faultmessage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.adapter.LoadMoreAdapter;
import com.talveren.adapter.ViewHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.DataInfoBean;
import com.talveren.bean.DevRealTimeFaultBean;
import com.talveren.greeplus.R;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.DateUtils;
import com.talveren.util.LayoutUtils;
import io.gree.activity.faultmessage.presenter.FaultMessagePresenter;
import io.gree.activity.faultmessage.view.FaultMessageView;

import java.util.Date;

public class FaultMessageActivity extends ToolBarActivity implements FaultMessageView {

    private RecyclerView recycler;
    private DevRealTimeFaultBean devRealTimeFaultBean;
    private LoadMoreAdapter<DataInfoBean> adapter;
    //  true 时获取通用消息，false 时获取某台设备的消息
    private boolean isFaultMessage = false;
    private GridLayoutManager layoutManager;
    private FaultMessagePresenter presenter;
    private String deviceMac;
    private String deviceName;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_fault_message;
    }

    @Override
    protected void initView() {
        recycler = (RecyclerView) findViewById(R.id.msg_recycler);
        // This placeholder is replaced in both branches below, so it is only seen if neither
        // lookup runs.
        devRealTimeFaultBean = new DevRealTimeFaultBean();
        toolBarBuilder.setTitleRes(R.string.GR_Message);

        presenter = new FaultMessagePresenter(this);

        //获取类型
        isFaultMessage = getIntent().getBooleanExtra("FaultMessage", false);

        if (!isFaultMessage) {
            deviceMac = getIntent().getStringExtra("mac");
            deviceName = getIntent().getStringExtra("deviceName");
            String string = getResources().getString(R.string.GR_ErrorMessageCenter_Title);
            // The literal "%s" in the title resource is swapped for the device name with a plain
            // string replace, not String.format.
            string = string.replace("%s", deviceName);
            toolBarBuilder.setTitleText(string);
            //获取一个设备的实时故障对象
            devRealTimeFaultBean = GreeApplaction.getDeviceRepository().getDeviceFault(deviceMac);

        } else {
            devRealTimeFaultBean = GreeApplaction.getDeviceRepository().getCommonFault();
        }

        // With no fault bean the adapter is never created, so the list stays empty and getAdapter
        // returns null.
        if (devRealTimeFaultBean == null) {
            return;
        }
        adapter = new LoadMoreAdapter<DataInfoBean>(this, R.layout.item_message_list, devRealTimeFaultBean.getInfoBeans()) {
            @Override
            public void convert(ViewHolder holder, DataInfoBean dataInfoBean, int position) {
                if(dataInfoBean != null){
                    // An empty time string hides the time view for this row; otherwise it is shown
                    // again, which matters because row views are reused.
                    if (dataInfoBean.getMqtime().equals("")) {
                        holder.getView(R.id.tv_time).setVisibility(View.GONE);
                    } else {
                        // The time is passed through convertDateFormat with the same pattern on
                        // both sides, then parsed and shown through DateUtils.formatTime as
                        // milliseconds.
                        Date date = DateUtils.parseDate(StringUtils.convertDateFormat(dataInfoBean.getMqtime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                        holder.setText(R.id.tv_time, DateUtils.formatTime(getBaseContext(), date.getTime()));
                        holder.getView(R.id.tv_time).setVisibility(View.VISIBLE);
                    }

                    //处理按钮
                    TextView content = (TextView) holder.getView(R.id.tv_content);
                    View btnLayout = holder.getView(R.id.btn_layout);
                    // The button area is hidden on every fault row.
                    btnLayout.setVisibility(View.GONE);
                    // In right-to-left layouts the bubble background is set on the content's
                    // parent, which must be a LinearLayout for this cast.
                    if (LayoutUtils.isRtl()) {
                        LinearLayout ll = (LinearLayout) content.getParent();
                        ll.setBackground(getResources().getDrawable(R.drawable.icon_bubble_msg_right));
                    }

                    //处理消息
                    String msg = dataInfoBean.getMsg();
                    // getIdentifier returns 0 when no string resource is named by loc_key, and
                    // then the raw message text is kept.
                    int resId = getResources().getIdentifier(dataInfoBean.getLoc_key(), "string", getPackageName());
                    if (resId != 0) {
                        msg = getResources().getString(resId);
                    }
                    // The code and the message fill the two arguments of the format resource.
                    content.setText(getResources().getString(R.string.GR_ErrorMessage_CodeandName, dataInfoBean.getCode(), msg));

                }

            }
        };

        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(FaultMessageActivity.this, 1);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        adapter.bindRecyclerView(recycler);
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No further page is fetched: the footer goes straight to STATE_NO_MORE.
                setFootState(LoadMoreAdapter.STATE_NO_MORE);
            }
        });
    }

    /**
     * Needs the adapter from initView; it is null when no fault bean was found.
     */
    public void setFootState(int state) {
        adapter.updateLoadStatus(state);
    }

    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    public void showToast(int res) {
        ToastUtils.show(this, res);
    }
}
