/*
 * Shows homes in a RecyclerView, with title rows and home rows mixed in one list. A record whose
 * id is 0 becomes a title row showing its name. Every other record becomes a clickable home row
 * with a trailing arrow, which is hidden in edit mode. Each home row is tagged with its bound
 * position, and one shared click handler passes that tag to the OnItemClickListener.
 */
package io.gree.activity.familymanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.bean.HomeBean;
import com.talveren.greeplus.R;
import com.talveren.util.LayoutUtils;

import java.util.List;

public class HomeManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick the layout.
     */
    private final int TYPE_TITLE = 0;      //列表标题
    private final int TYPE_ITEM = 1;       //列表家庭

    private boolean isEditMode;

    private LayoutInflater inflater;
    private List<HomeBean> homeBeanList;
    private OnItemClickListener mOnItemClickListener;
    public SparseArray<Boolean> checkArray;  //保存当前数据是否被选中的状态
    private RecyclerView.ViewHolder viewHolder;


    public HomeManagerAdapter(Context context, List<HomeBean> homeBeanList) {
        inflater = LayoutInflater.from(context);
        this.homeBeanList = homeBeanList;
        checkArray = new SparseArray<>();
        setData(this.homeBeanList);
    }

    //定义接口，供外界使用
    public interface OnItemClickListener {
        /**
         * Receives the position the clicked row had when it was last bound.
         */
        void onItemClick(int position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public void setData(List<HomeBean> homeBeanList) {
        this.homeBeanList = homeBeanList;
    }

    //返回holder的类型，根据类型填充不同的布局
    @Override
    public int getItemViewType(int position) {
        // A record's id alone picks its row type: id 0 gives a title, any other id gives a home
        // row.
        if (homeBeanList.get(position).getId() == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View titleView = inflater.inflate(R.layout.home_manager_item_title_layout, parent, false);
            viewHolder = new TitleViewHolder(titleView);
        } else {
            View itemView = inflater.inflate(R.layout.home_manager_item_layout, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        }

        return viewHolder;
    }

    /**
     * The holder class matches the view type, so a holder that is not a title is always an
     * ItemViewHolder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            //绑定标题的ViewHolder
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            titleHolder.titleText.setText(homeBeanList.get(position).getName());
        } else {
            //绑定选项的ViewHolder
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.nameText.setText(homeBeanList.get(position).getName());

            // The tag is the position at bind time; the shared click handler reads it back and
            // reports it.
            holder.itemView.setTag(position);
            // Title rows get no click handler, so only home rows respond to taps.
            holder.itemView.setOnClickListener(listener);

            if (isEditMode) {
                itemHolder.arrowIcon.setVisibility(View.GONE);
            } else {
                itemHolder.arrowIcon.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id stays with the list slot rather than with a
        // particular HomeBean.
        return position;
    }

    @Override
    public int getItemCount() {
        return homeBeanList.size();
    }

    //为每一项设置监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before setOnItemClickListener is called are ignored.
            if (mOnItemClickListener != null) {
                //通过tag来传递我们的点击事件
                mOnItemClickListener.onItemClick((Integer) v.getTag());
            }
        }
    };

    final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.home_manager_list_title);
        }
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView arrowIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_home_name);
            arrowIcon = (ImageView) itemView.findViewById(R.id.icon_right);
            // In right-to-left layouts the arrow is flipped horizontally so it points the other
            // way.
            if (LayoutUtils.isRtl()) {
                arrowIcon.setScaleX(-1);
            }
        }
    }

}
