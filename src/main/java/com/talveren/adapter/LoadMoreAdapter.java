/*
 * Lists items of one layout followed by one status footer, which always sits at the last position.
 * getItemCount is therefore the data size plus one, and a null list shows only the footer. The
 * footer's text comes from STATE_TEXT indexed by loadStatus. bindRecyclerView turns a scroll that
 * stops with the footer visible into one onLoadMore call. The caller must then use
 * updateLoadStatus to set the state back to STATE_PREPARE or on to STATE_NO_MORE.
 */
package com.talveren.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;

import java.util.List;

/**
 * A RecyclerView adapter with a footer row that tells the load state. When the user scrolls the
 * footer into view while the state is {@link #STATE_PREPARE}, the state turns to
 * {@link #STATE_LOADING} and the load-more listener is asked for the next page.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public static final int STATE_PREPARE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    private static final int TYPE_FOOTER = -1;
    /**
     * This array is indexed by the state value, so the three STATE_ constants must stay 0, 1 and 2
     * in this order. Any other status passed to updateLoadStatus fails when the footer binds.
     */
    private static final int[] STATE_TEXT = {R.string.widget_load_more, R.string.widget_loading,
            R.string.widget_no_more};

    protected Context context;
    protected List<T> data;
    private final int itemLayout;
    private int loadStatus = STATE_PREPARE;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreAdapter(Context context, int itemLayout, List<T> data) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.data = data;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Sets the footer state (STATE_PREPARE, STATE_LOADING or STATE_NO_MORE) and redraws it. */
    public void updateLoadStatus(int status) {
        loadStatus = status;
        // The footer is always the last position, so only that row is redrawn; with 5 items it is
        // position 5.
        notifyItemChanged(getItemCount() - 1);
    }

    /** Asks for more when the list comes to rest with its footer in view. */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // For example, 10 items give 11 rows, and loading starts when scrolling stops with
                // row 10 as the last visible one. Only LinearLayoutManager and its subclasses are
                // checked; any other layout manager never triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && loadStatus == STATE_PREPARE
                        && onLoadMoreListener != null && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getItemCount() - 1) {
                    // The state moves to STATE_LOADING before the listener is called, so later
                    // idle events do not ask again while this page loads.
                    updateLoadStatus(STATE_LOADING);
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(context.getResources().getColor(R.color.widget_hint));
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(context, 44)));
            return new ViewHolder(footer);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(STATE_TEXT[loadStatus]);
        } else {
            // Item rows come before the footer, so the adapter position is also the index into
            // data.
            convert(holder, data.get(position), position);
        }
    }

    /** The items plus the footer. */
    @Override
    public int getItemCount() {
        return (data == null ? 0 : data.size()) + 1;
    }
}
