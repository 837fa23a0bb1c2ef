/*
 * Shows the user's families in a list, loading them through HomeManagerPresenter behind a loading
 * dialog and acting on the response code. It either lists the homes or closes with a toast.
 * Tapping a row records its position, queries that home's detail, and on success pushes a detail
 * fragment. Edit, detail and member-add fragments are all stacked over the activity content with
 * the back stack, and the toolbar back click pops them until none has been pushed. A refresh
 * subscription on RxBus is stored in the presenter and released in onDestroy, and taps outside a
 * focused EditText close the soft keyboard.
 */
package io.gree.activity.familymanager.view;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talveren.base.BaseFragment;
import com.talveren.base.ToolBarActivity;
import com.talveren.bean.HomeBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.KeyboardUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.familymanager.adapter.HomeManagerAdapter;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter.RefreshAction;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter.RefreshErrorAction;

import java.util.List;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;

public class HomeManagerActivity extends ToolBarActivity implements HomeManagerView {
    @Bind(R.id.list_home_list)
    RecyclerView homeList;
    @Bind(R.id.img_add)
    ImageView btnAdd;
    @Bind(R.id.tv_del)
    TextView tvDel;

    private HomeManagerAdapter homeManagerAdapter;
    /**
     * Adapter index of the last tapped row; it is set before the detail query so the presenter can
     * read it through getClickHomePosition.
     */
    private int clickHomePosition;

    private HomeDetailFragment homeDetailFragment;
    private HomeEditFragment homeEditFragment;
    private HomeMemberAddFragment homeMemberAddFragment;
    private LoadingDialog loadingDialog;

    private HomeManagerPresenter presenter;

    private boolean isEditMode;
    /**
     * Stays null until the first fragment is pushed, which is how onBackClick decides between
     * closing the activity and popping a fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Replaced on each fragment push by initFragmentManager and committed by the to...Fragment
     * method that asked for it.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home_manager;
    }

    @Override
    protected void initView() {
        presenter = new HomeManagerPresenter(this);
        // The dialog must exist before any callback runs, because hideLoading reads loadingDialog
        // without a null check.
        showLoading();

        presenter.loadHomes(new PermissionCallback() {
            @Override
            public void onSuccess(String userPer) {
                hideLoading();
                // 根据返回码跳转
                switch (presenter.getLoadResponse().getR()) {
                    case Constants.R_OK:
                        presenter.showHomes();
                        break;
                    case Constants.R_TIMEOUT:
                        // The private finish(int) overload: toast, hide the dialog, close with no
                        // exit animation.
                        finish(R.string.GR_Warning_Request_Timeout);
                        break;
                    case Constants.R_NOT_MEMBER:
                        finish(R.string.GR_R_415);
                        break;
                }
            }

            @Override
            public void onFailure() {
                finish(R.string.GR_Warning_Network);
            }
        });

        // 订阅刷新事件
        presenter.subscription = RxBus.getInstance().toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RefreshAction(presenter), new RefreshErrorAction(presenter));
    }

    @Override
    public void initData(List<HomeBean> homeList) {
        // The first call creates the adapter and sets the title; later calls, such as after a
        // refresh, only hand the new list to the existing adapter.
        if (homeManagerAdapter == null) {
            toolBarBuilder.setTitle(getString(R.string.GR_Home_Manage));
            homeManagerAdapter = new HomeManagerAdapter(this, homeList);
        } else {
            homeManagerAdapter.setData(homeList);
        }
        // Every data load returns the screen to add mode.
        addMode();
        // The layout manager and item listener are set again on each call, replacing the previous
        // ones.
        this.homeList.setLayoutManager(new LinearLayoutManager(this));
        homeManagerAdapter.setOnItemClickListener(new HomeManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {

                // Stored before the query so the presenter can tell which home was tapped.
                clickHomePosition = position;
                showLoading();

                presenter.queryHomeDetail(new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {

                        hideLoading();
                        // Codes other than these three hide the dialog and show nothing.
                        switch (presenter.getDetailResponse().getR()) {
                            case Constants.R_TIMEOUT:
                                showToast(R.string.GR_Warning_Request_Timeout);
                                break;
                            case Constants.R_OK:
                                // 查询家成功
                                presenter.view.toHomeDetailFragment();
                                break;
                            case Constants.R_NOT_MEMBER:
                                showToast(R.string.GR_R_415);
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        showToast(R.string.GR_Warning_Network);
                    }
                });

            }
        });

        // The adapter is attached after its listener is in place.
        this.homeList.setAdapter(homeManagerAdapter);
    }

    public HomeManagerPresenter getPresenter() {
        return presenter;
    }

    /**
     * Add mode shows the add icon and toolbar right view and hides the delete text.
     */
    public void addMode() {
        isEditMode = false;
        btnAdd.setVisibility(View.VISIBLE);
        tvDel.setVisibility(View.GONE);
        toolBarBuilder.setRightViewVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_family_add)
    public void btnClick() {
        // Ignored while in edit mode.
        if (!isEditMode) {
            // 添加家庭
            presenter.addHome(true);
        }
    }

    @Override
    public void onBackClick() {
        hideLoading();
        // With no fragment ever pushed, back closes the activity; after the first push it pops the
        // top fragment instead.
        if (fragmentManager == null) {
            finish();
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        fragmentManager.popBackStack();
        // Redraws the list rows from the adapter's current data after the fragment is popped.
        homeManagerAdapter.notifyDataSetChanged();
    }

    private void finish(int msgRes) {
        showToast(msgRes);
        hideLoading();
        finish();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // Created once on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(HomeManagerActivity.this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Requires showLoading to have run at least once.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(int msgRes) {
        ToastUtils.show(HomeManagerActivity.this, msgRes);
    }

    /**
     * Adds rather than replaces over android.R.id.content, so the list stays underneath, and adds
     * to the back stack so a pop removes it. The transaction is not committed here; the caller
     * must commit it.
     */
    private void initFragmentManager(BaseFragment f) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.add(android.R.id.content, f);
    }

    @Override
    public void toHomeDetailFragment() {
        // A new fragment is made each time, and the presenter is handed over before commit so the
        // fragment has it when it builds its views.
        homeDetailFragment = new HomeDetailFragment();
        initFragmentManager(homeDetailFragment);
        homeDetailFragment.setPresenter(presenter);
        fragmentTransaction.commit();
    }

    @Override
    public void toHomeEidtFragment(boolean isAddHome) {
        homeEditFragment = new HomeEditFragment();
        initFragmentManager(homeEditFragment);
        homeEditFragment.setPresenter(presenter);
        // Passes the caller's isAddHome flag straight through to the fragment.
        homeEditFragment.setAddMode(isAddHome);
        fragmentTransaction.commit();
    }

    @Override
    public int getClickHomePosition() {
        return clickHomePosition;
    }

    @Override
    public void toHomeMemberAddFragment() {
        homeMemberAddFragment = new HomeMemberAddFragment();
        initFragmentManager(homeMemberAddFragment);
        homeMemberAddFragment.setPresenter(presenter);
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so each gesture is tested once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            // Needs a focused view attached to a window; otherwise there is no keyboard to close.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText counts. Example: EditText at screen (100,200), 300 wide and 80
        // high, gives right 400 and bottom 280. A tap at (50,250) is outside, so true and the
        // keyboard closes; a tap at (150,220) is inside, so false. The bounds are exclusive, so a
        // tap exactly at x 100 counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] localtion = new int[]{0, 0};
            v.getLocationOnScreen(localtion);
            int left = localtion[0];
            int top = localtion[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }


    private void hideKeyboard(IBinder token) {
        // A null token closes nothing.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {

        // In edit mode, back only returns to add mode and keeps the activity open.
        if (isEditMode) {
            addMode();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog always exists here, since initView creates it; unsubscribing is skipped if
        // the subscription has already ended.
        hideLoading();
        if (!presenter.subscription.isUnsubscribed()) {
            presenter.subscription.unsubscribe();
        }
    }
}
