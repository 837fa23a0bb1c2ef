/*
 * Collects a member name and adds that member to the home the presenter reports as current.
 * setPresenter must be called before the fragment builds its views, or it pops itself off the back
 * stack. The add button stays unclickable while the name is empty. A successful add posts a
 * RefreshEvent on RxBus, which HomeManagerActivity subscribes to, shows the server's text, and
 * goes back through the presenter. On Android versions before 5.0 a black view the height of the
 * status bar is inserted at the top of the layout.
 */
package io.gree.activity.familymanager.view;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talveren.base.BaseFragment;
import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.StringUtils;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.widget.LoadingDialog;

import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

public class HomeMemberAddFragment extends BaseFragment {

    private HomeManagerPresenter homeManagerPresenter;
    private LinearLayout backLL;
    private ImageView btnScan;
    private EditText memberNameEt;
    private Button memberAddBtn;
    /**
     * Kept current by the text watcher and read when the add button is clicked.
     */
    private String memberName;
    private LoadingDialog loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_member_add;
    }

    public void setPresenter(HomeManagerPresenter homeManagerPresenter){
        this.homeManagerPresenter = homeManagerPresenter;
    }

    @Override
    protected void initView(View view) {
        // Every handler below goes through the presenter, so without it the fragment removes
        // itself at once.
        if (homeManagerPresenter == null){
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        backLL = (LinearLayout) findView(R.id.back_home_member);
        btnScan = (ImageView) findView(R.id.home_member_scan);
        memberNameEt = (EditText) findView(R.id.et_member_id);
        memberAddBtn = (Button) findView(R.id.btn_member_add_home);

        // Hidden; its listener would only show a "not available" warning.
        btnScan.setVisibility(View.GONE);

        if(LayoutUtils.isRtl()){
            // A scale of -1 on X mirrors the back control for right-to-left layouts.
            backLL.setScaleX(-1);
        }

        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeManagerPresenter.goBack();
            }
        });

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeManagerPresenter.showMessage(R.string.GR_Warning_This_Action_Not_Use);
            }
        });

        memberNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole text rather than the changed range.
                memberName = memberNameEt.getText().toString();
                if (StringUtils.isEmpty(memberName)) {
                    // An empty name leaves the button pressed and unclickable; any text restores
                    // it.
                    memberAddBtn.setPressed(true);
                    memberAddBtn.setClickable(false);
                } else {
                    memberAddBtn.setPressed(false);
                    memberAddBtn.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        memberAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading == null) {
                    loading = new LoadingDialog(getContext());
                    // Not cancelable, so the user cannot dismiss it while the request is pending.
                    loading.setCancelable(false);
                }
                loading.show();
                // Sends the presenter's current home id with the last name the watcher saw.
                homeManagerPresenter.model.addMember(homeManagerPresenter.getCurrentHomeId(), memberName, new PermissionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Reaches the RefreshAction that HomeManagerActivity subscribed to
                        // RefreshEvent on RxBus.
                        RxBus.getInstance().post(new RefreshEvent(0));
                        // The callback's result string is shown as it is, as a long toast.
                        ToastUtils.show(getContext(), result, Toast.LENGTH_LONG);
                        homeManagerPresenter.goBack();
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        // On failure no refresh is posted and the form stays open.
                        loading.dismiss();
                        homeManagerPresenter.showMessage(R.string. GR_Warning_Network);
                    }
                });
            }
        });

        // Matches the empty-name state, since the watcher only fires when the text changes.
        memberAddBtn.setClickable(false);
        memberAddBtn.setPressed(true);

        // 在 Android 5.0 之前的版本顶部插入一个状态栏高度的黑色占位视图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            // Placed at index 0 so it sits above the content; the cast requires the root view to
            // be a LinearLayout.
            View statusBar = new View(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarUtils.getStatusBarHeight(getContext()));
            statusBar.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            LinearLayout fragmentHomeMemberRoot = (LinearLayout) view;
            fragmentHomeMemberRoot.addView(statusBar, 0, params);
        }
    }
}
