/*
 * Message list screen: a RecyclerView backed by a LoadMoreAdapter over presenter.messages, with
 * pull-to-refresh and load-more both calling presenter.loadMessages, the gesture passing true and
 * load-more false. Each row shows the message time and, when its data holds a notice with ext
 * data, formatted text plus buttons: a single Check button for error notices, and Decline and
 * Accept for home invitations. The presenter drives the screen back through the MessageView
 * methods: refresh spinner, footer state, toasts and an empty-state text that reloads when tapped.
 * Opening the screen posts a RefreshEvent of type 3 on the RxBus.
 */
package io.gree.activity.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.talveren.adapter.LoadMoreAdapter;
import com.talveren.adapter.ViewHolder;
import com.talveren.application.GreeApplaction;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.MessageBean;
import com.talveren.bean.MsgExtrasBean;
import com.talveren.bean.PushConstant;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.DateUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.MessageFormatter;

import io.gree.activity.device.control.NotifyActivity;
import io.gree.activity.message.presenter.MessagePresenter;
import io.gree.activity.message.view.MessageView;

import java.util.Date;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

public class MessageActivity extends ToolBarActivity implements MessageView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private LoadMoreAdapter<MessageBean> adapter;
    private GridLayoutManager layoutManager;
    MessagePresenter presenter;
    private TextView tvEmpty;

    @Override
    protected int getLayoutRes() {
        return R.layout.message_list;
    }

    @Override
    protected void initView() {
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.home_refresh));
        recycler = ((RecyclerView) findViewById(R.id.msg_recycler));
        toolBarBuilder.setTitle(R.string.GR_Message);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        presenter = new MessagePresenter(this);
        // The adapter is built over presenter.messages, which is what the presenter's loads fill.
        adapter = new LoadMoreAdapter<MessageBean>(this, R.layout.item_message_list, presenter.messages) {
            @Override
            public void convert(ViewHolder helper, MessageBean item, int position) {
                //信息内容
                MessageBean messageBean = item;
                if (messageBean != null) {
                    // Ctime is converted between identical patterns and parsed; the parse must
                    // succeed, as date is dereferenced next.
                    Date date = DateUtils.parse(StringUtils.convertDateFormat(messageBean.getCtime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                    helper.setText(R.id.tv_time, DateUtils.format(getBaseContext(), date.getTime()));

                    View btnLayout = helper.getView(R.id.btn_layout);
                    TextView tvContent = helper.getView(R.id.tv_content);
                    TextView leftTv = helper.getView(R.id.btn_left);
                    TextView rightTv = helper.getView(R.id.btn_right);
                    if(LayoutUtils.isRtl()) {
                        // Under RTL the content's parent LinearLayout gets the
                        // icon_bubble_msg_right background.
                        LinearLayout layout = (LinearLayout) tvContent.getParent();
                        layout.setBackground(getResources().getDrawable(R.drawable.icon_bubble_msg_right));
                    }
                    
                    
                    // A row is reused: a message without data, notice or ext data shows no text
                    // or buttons of the one it showed before.
                    tvContent.setText("");
                    btnLayout.setVisibility(View.GONE);
                    JsonObject child = messageBean.getData();
                    JsonObject notice;
                    // get returns a JsonElement, so a notice that is present but not an object
                    // makes the cast throw.
                    if(child != null && (notice = (JsonObject) child.get("notice")) != null) {
                        // extras is written back to a JSON string and parsed into MsgExtrasBean;
                        // its ext must be non-null for the next line.
                        final MsgExtrasBean extrasBean = JsonUtils.fromJson(notice.get("extras").toString(), MsgExtrasBean.class);
                        final JsonObject ext = extrasBean.getExt();
                        final JsonObject data;
                        if((data = (JsonObject) ext.get("data")) != null) {
                            
                            // "t" picks the buttons: "error" shows only the right one as Check;
                            // any other type hides them, and invitation types re-show them through
                            // bindInvite below.
                            String type = data.get("t").getAsString();
                            boolean isError = "error".equals(type);
                            if(isError) {
                                leftTv.setVisibility(View.GONE);
                                rightTv.setText(R.string.GR_Check);
                                btnLayout.setVisibility(View.VISIBLE);
                                
                            } else btnLayout.setVisibility(View.GONE);
                            
                            String msg = extrasBean.getMsg();
                            // The text appears only when ext has data; otherwise the row keeps the
                            // empty text set above.
                            tvContent.setText(MessageFormatter.format(MessageActivity.this, notice, msg, false));
                        }
                        // Set whenever a notice exists, even with no data; mac and mid are read
                        // only on tap, so ext must then hold both as strings.
                        rightTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String mac = ext.get("mac").getAsString();
                                final String mid = ext.get("mid").getAsString();
                                MessagePresenter messagePresenter = MessageActivity.this.presenter;
                                String extrasJson = JsonUtils.getGson().toJson(extrasBean);
                                // The device is checked before the plugin: an unknown mac gives
                                // the device-failure toast even when mid matches a plugin.
                                if(!TextUtils.isEmpty(mac) && GreeApplaction.getDeviceRepository().findDevice(mac) != null) {
                                    if(!TextUtils.isEmpty(mid) && GreeApplaction.getPluginsManager().getPluginByMID(mid) != null) {
                                        // view is cast to Context; the presenter was built with
                                        // this activity as its view.
                                        Context context = (Context) messagePresenter.view;
                                        Intent intent = new Intent(context, NotifyActivity.class);
                                        // NotifyActivity receives the whole extras bean as JSON
                                        // under "extras".
                                        intent.putExtra("extras", extrasJson);
                                        context.startActivity(intent);
                                    } else messagePresenter.view.showToast(R.string.GR_Check_Failed_Plugin);
                                } else messagePresenter.view.showToast(R.string.GR_Check_Failed_Device);
                                
                            }
                        });
                        // Runs after the error branch and replaces the Check setup for invitation
                        // notices; inviteId is read as a long.
                        if (data != null && PushConstant.HomeUserInvite.equals(data.get("t").getAsString())) {
                            bindInvite(btnLayout, leftTv, rightTv, ext.get("inviteId").getAsLong());
                        }
                    }
                }
            }
        };
        // A one-column grid acts as a vertical list.
        layoutManager = new GridLayoutManager(this, 1);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        adapter.bindRecyclerView(recycler);
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMessages(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadMessages(true);
            }
        });
        // The footer is prepared before the first load, which is a refresh.
        setFootState(LoadMoreAdapter.STATE_PREPARE);
        presenter.loadMessages(true);

        // Type 3 is not one LoadingActivity acts on; its subscriber finishes only on type 1.
        RxBus.getInstance().post(new RefreshEvent(3));

    }

    /** An invitation to a home: Decline and Accept answer it; once answered, the answer shows instead. */
    private void bindInvite(View btnLayout, TextView leftTv, TextView rightTv, final long inviteId) {
        // answer must be non-null. Empty shows Decline and Accept with listeners; "accept" hides
        // Decline and shows Accepted; any other non-empty value hides Decline and shows Declined.
        String answer = presenter.inviteAnswer(inviteId);
        btnLayout.setVisibility(View.VISIBLE);
        leftTv.setVisibility(answer.isEmpty() ? View.VISIBLE : View.GONE);
        leftTv.setText(R.string.message_invite_decline);
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.answerInvite(inviteId, false);
            }
        });
        rightTv.setText(answer.isEmpty() ? R.string.message_invite_accept
                : "accept".equals(answer) ? R.string.message_invite_accepted : R.string.message_invite_declined);
        // null removes the Accept listener, so tapping an answered invitation's label calls
        // nothing.
        rightTv.setOnClickListener(answer.isEmpty() ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.answerInvite(inviteId, true);
            }
        } : null);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setFootState(int state) {
        // The state is passed straight to the adapter's footer.
        adapter.updateLoadStatus(state);
    }

    @Override
    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToast(this, text, Toast.LENGTH_LONG);
    }

    /**
     * A tap on the empty text hides it, loads with false as load-more does, then resets the footer
     * to prepare.
     */
    View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEmpty();
            //点击刷新按钮后，重新加载
            presenter.loadMessages(false);
            setFootState(LoadMoreAdapter.STATE_PREPARE);
        }
    };

    @Override
    public void showEmpty(int resId) {
        tvEmpty.setText(resId);
        // The listener is set on each call, so any empty message shown stays tappable for a
        // reload.
        tvEmpty.setOnClickListener(refreshListener);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        tvEmpty.setVisibility(View.GONE);
    }
}
