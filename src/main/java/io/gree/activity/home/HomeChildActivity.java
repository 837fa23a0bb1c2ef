/*
 * Shows the devices of one group in a two-column grid with pull-to-refresh, and runs a delete mode
 * for removing some of them. initView reads the group id and name from the launching intent,
 * builds the presenter and the adapter, and then starts a first refresh. The adapter turns delete
 * mode on with a long press through showDelete. Cancel, back and a confirmed delete each clear the
 * selection and restore the toolbar through hideDelete. Refreshes go through presenter.model with
 * a RefreshCallback, and onStop cancels any pending presenter task.
 */
package io.gree.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.talveren.base.ToolBarActivity;
import com.talveren.greeplus.R;
import com.talveren.widget.ConfirmDialog;

import io.gree.activity.home.adapter.HomeChildAdapter;
import io.gree.activity.home.presenter.HomeChildPresenter;
import io.gree.activity.home.presenter.RefreshCallback;
import io.gree.activity.home.view.ChildView;

public class HomeChildActivity extends ToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        ChildView {
    private RecyclerView mRecyclerView;
    private HomeChildAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Button btnDelete;

    private HomeChildPresenter presenter;


    @Override
    protected void initView() {
        // Defaults to -1 when the extra is missing; the adapter uses this id to load the group's
        // devices and later to delete or update the group record.
        int groupID = getIntent().getIntExtra("groupID", -1);
        String groupName = getIntent().getStringExtra("groupName");
        // Must exist before the onRefresh call at the end of initView, which reads
        // presenter.model.
        presenter = new HomeChildPresenter(this);
        initTitle(groupName);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.home_refresh);
        refreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HomeChildAdapter(this, groupID);
        mRecyclerView.setAdapter(adapter);

        btnDelete = (Button) findViewById(R.id.btn_delete);
        // The left and right toolbar texts become Cancel and Select All but start hidden; only
        // showDelete makes them visible.
        toolBarBuilder.setLeftText(R.string.GR_Cancel);
        toolBarBuilder.setRightText(toolBarBuilder.toolbar.getContext().getString(R.string.GR_Select_All));
        toolBarBuilder.setLeftTextVisibility(View.GONE);
        toolBarBuilder.setRightTextVisibility(View.GONE);
        initControl();
        // The devices' states are read once as the screen opens; a pull reads them again.
        onRefresh();
    }

    private void initControl() {
        //取消删除模式
        toolBarBuilder.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode: tags and mask are cleared, the button label goes back to its
                // plain text, and the navigation icon returns.
                adapter.resetSelected();
                showCount(0);
                hideDelete();
            }
        });
        //全选
        toolBarBuilder.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll tags every device and shows the mask; adapter.showCount then calls
                // back into showCount here with the new total.
                adapter.selectAll();
                adapter.showCount();
            }
        });
        //点击删除
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmDelete();
            }
        });
    }

    /**
     * 删除对话框提示
     */
    private void confirmDelete() {
        //提示信息
        ConfirmDialog dialog = new ConfirmDialog(this);
        // Captured as final so the confirm listener acts on the count seen when the dialog opened.
        final int count = adapter.getSeletedCount();
        // With nothing selected the dialog only asks the user to select one, and onConfirm does
        // nothing because of the count check.
        if (count == 0) {
            dialog.setType(1);
            dialog.setMessageRes(R.string.GR_Select_One);
        } else {
            dialog.setType(2);
            dialog.setMessage(String.format(getString(R.string.GR_Notice_Confirm_Device), count));
        }
        dialog.onConfirmListener = new ConfirmDialog.ConfirmListener() {


            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Example: with 3 of 5 devices tagged, those 3 are removed and the group's count
                // is set to 2; if all 5 were tagged, the adapter deletes the group and calls
                // finishAct.
                if (count > 0) {
                    adapter.deleteSeletedDevice();
                    adapter.resetSelected();
                    hideDelete();
                }
            }
        };
        dialog.show();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.reflash_list;
    }


    @Override
    public void onRefresh() {
        // Each refresh wraps the presenter in a new RefreshCallback.
        presenter.model.refresh(new RefreshCallback(presenter));
    }

    public void updateList() {
        adapter.updateList();
    }

    @Override
    public void refreshCompleted() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * 显示删除按钮
     */
    @Override
    public void showDelete() {
        // Delete mode swaps the navigation icon for the Cancel and Select All texts and reveals
        // the delete button.
        toolBarBuilder.setNavigationVisibility(View.GONE);
        toolBarBuilder.setLeftTextVisibility(View.VISIBLE);
        toolBarBuilder.setRightTextVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏删除按钮
     */
    public void hideDelete() {
        toolBarBuilder.setNavigationVisibility(View.VISIBLE);
        toolBarBuilder.setLeftTextVisibility(View.GONE);
        toolBarBuilder.setRightTextVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
    }

    /**
     * 在删除按钮上显示个数
     */
    @Override
    public void showCount(int count) {
        // Zero shows the bare label; a count of 3 appends "(3)" to the localized delete text.
        if (count == 0) {
            btnDelete.setText(R.string.GR_Delete);
        } else {
            String delete = getString(R.string.GR_Delete);
            btnDelete.setText(delete + "(" + count + ")");
        }
    }

    /**
     * 判断是否显示
     * 删除按钮
     */
    public boolean isShowDelete() {
        // Delete mode has no flag of its own; the button's visibility is the only record of it.
        if (btnDelete.getVisibility() != View.GONE) {
            return true;
        }
        return false;
    }

    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void onBackPressed() {
        //如果处于删除模式，返回后退出删除模式
        if (isShowDelete()) {
            adapter.resetSelected();
            showCount(0);
            hideDelete();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The task is cleared after cancelling so a later onStop does not cancel it again.
        if (presenter.task != null) {
            presenter.task.cancel();
            presenter.task = null;
        }
    }
}
