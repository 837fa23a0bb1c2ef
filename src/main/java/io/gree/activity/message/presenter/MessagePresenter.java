package io.gree.activity.message.presenter;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talveren.adapter.LoadMoreAdapter;
import com.talveren.application.GreeApplaction;
import com.talveren.bean.MessageBean;
import com.talveren.greeplus.R;
import com.talveren.lib.bean.APIErrParse;
import com.talveren.lib.callback.ApiCallback;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.utils.Prefs;
import com.talveren.util.PushUtils;

import io.gree.activity.message.view.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's messages from the cloud a page at a time into the list the screen shows.
 */
public class MessagePresenter {
    static final int PAGE_SIZE = 20;
    public final List<MessageBean> messages = new ArrayList<>();
    public MessageView view;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }

    /** refresh (or an empty list) loads the first page again; otherwise the next page is added. */
    public void loadMessages(boolean refresh) {
        final boolean first = refresh || messages.isEmpty();
        int page = first ? 0 : messages.size() / PAGE_SIZE;
        GreeApplaction.getCoreLib().getApiManager().getMessageListRequest(page, PAGE_SIZE, new PermissionCallback() {
            @Override
            public void onSuccess(String result) {
                List<MessageBean> list = JsonUtils.getGson().fromJson(new JsonParser().parse(result).getAsJsonObject()
                        .get("messages"), new TypeToken<List<MessageBean>>() {
                }.getType());
                if (first) {
                    messages.clear();
                }
                messages.addAll(list);
                view.setRefreshing(false);
                view.setFootState(list.size() < PAGE_SIZE ? LoadMoreAdapter.STATE_NO_MORE : LoadMoreAdapter.STATE_PREPARE);
                view.getAdapter().notifyDataSetChanged();
                if (messages.isEmpty()) {
                    view.showEmpty(R.string.home_no_message);
                } else {
                    view.hideEmpty();
                }
            }

            @Override
            public void onFailure() {
                view.setRefreshing(false);
                view.setFootState(LoadMoreAdapter.STATE_PREPARE);
                view.showToast(R.string.GR_Warning_Request_Timeout);
                if (messages.isEmpty()) {
                    view.showEmpty(R.string.widget_load_failed);
                }
            }
        });
    }

    /** The answer given to the invitation inviteId: "accept", "decline", or "" while unanswered. */
    public String inviteAnswer(long inviteId) {
        return (String) Prefs.get(GreeApplaction.getInstance(), "invite_answer_" + inviteId, "");
    }

    /**
     * Answers the invitation to a home (a HomeUserInvite message's inviteId); once the cloud has
     * it, the answer is kept and the homes and their devices are fetched again.
     */
    public void answerInvite(final long inviteId, final boolean accept) {
        GreeApplaction.getCoreLib().getApiManager().ackHomeInviteRequest(inviteId, accept, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Prefs.put(GreeApplaction.getInstance(), "invite_answer_" + inviteId, accept ? "accept" : "decline");
                view.getAdapter().notifyDataSetChanged();
                PushUtils.reloadHomes();
            }

            @Override
            public void onError(int code) {
                view.showToast(APIErrParse.parse(GreeApplaction.getInstance(), code));
            }

            @Override
            public void onFailure() {
                view.showToast(R.string.GR_Warning_Request_Timeout);
            }
        });
    }
}
