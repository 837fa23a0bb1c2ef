/*
 * Lets the user type a home name and either create a new home or rename the presenter's current
 * one, depending on the flag set through setAddMode. setPresenter and setAddMode must both be
 * called before initView, which pops the fragment when no presenter is set. The submit button
 * accepts at most one click per two seconds and rejects names that are empty after trimming.
 * Creating runs model.createHome and then presenter.updateHome. Renaming runs model.modifyHome and
 * presenter.refresh, then posts a RefreshEvent of type 0 for listeners such as the detail screen
 * and calls presenter.updateHome.
 */
package io.gree.activity.familymanager.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.bean.HomeBean;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.HomeModifyBean;
import com.talveren.greeplus.R;
import com.talveren.lib.json.JsonUtils;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.ToastUtils;
import com.talveren.util.LayoutUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.widget.TextChangedListenerEditText;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import java.util.Calendar;

import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;

public class HomeEditFragment extends BaseFragment {

  private LinearLayout backLL;
  private Button btnAddFamily;
  TextChangedListenerEditText homeName;
  private TextView title;

  @Override protected int getLayoutId() {
    return R.layout.fragment_home_edit;
  }

  HomeManagerPresenter homeManagerPresenter;
  /**
   * Chooses between create and rename; read in initView and on each submit.
   */
  boolean isAddMode;

  public void setPresenter(HomeManagerPresenter presenter) {
    homeManagerPresenter = presenter;
  }

  public void setAddMode(boolean isAddMode) {
    this.isAddMode = isAddMode;
  }

  @Override protected void initView(View view) {
    if (homeManagerPresenter == null) {
      // Without a presenter the fragment removes itself and binds no views.
      getActivity().getSupportFragmentManager().popBackStack();
    } else {
      backLL = (LinearLayout) findView(R.id.back_home_add);
      title = (TextView) findView(R.id.home_edit_title);
      homeName = (TextChangedListenerEditText) findView(R.id.tv_home_edit_name);
      btnAddFamily = (Button) findView(R.id.btn_add_home);
      if (LayoutUtils.isRtl()) {
        backLL.setScaleX(-1);
      }
      // Add mode leaves the field empty; edit mode prefills it with the current home name and
      // switches the title and button labels.
      if (isAddMode) {
        title.setText(getContext().getString(R.string.GR_Home_Left_Create_Home));
        btnAddFamily.setText(getContext().getString(R.string.GR_Home_Left_Create_Home));
      } else {
        homeName.setPreInputString(homeManagerPresenter.getHomeDetail().getName());
        homeName.setText(homeManagerPresenter.getHomeDetail().getName());
        homeName.setShowToast(false);
        title.setText(getContext().getString(R.string.GR_Home_Left_Edit_Home));
        btnAddFamily.setText(getContext().getString(R.string.GR_Auto_Search_Tip3));
      }
      homeName.setToastString(getString(R.string.GR_Home_Left_Length_Limit));
      homeName.setShowToast(true);
      backLL.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          homeManagerPresenter.goBack();
        }
      });
      btnAddFamily.setOnClickListener(new ThrottledClickListener() {
        @Override protected void onThrottledClick() {
          // The emptiness check uses the trimmed text; createHome sends the field text as typed,
          // while modfiyHome sends it trimmed.
          if (TextUtils.isEmpty(homeName.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), R.string.GR_Home_Left_Enter_Home_Name);
          } else {
            homeManagerPresenter.showLoading();
            if (isAddMode) {
              createHome();
            } else {
              modfiyHome();
            }
          }
        }
      });
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        View view1 = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
        view1.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        ((LinearLayout) view).addView(view1, 0, params);
      }
    }
  }

  /** Ignores clicks that follow the last accepted one within two seconds. */
  public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * Starts at 0, so the first click passes. Example: clicks at 10000, 11500 and 12100 ms; the
     * first is accepted, the second comes 1500 ms after it and is ignored, and the third comes
     * 2100 ms after it and is accepted, since ignored clicks don't move this mark.
     */
    private long lastClickTime = 0;

    @Override public void onClick(View v) {
      long currentTime = Calendar.getInstance().getTimeInMillis();
      if (currentTime - lastClickTime > 2000) {
        lastClickTime = currentTime;
        onThrottledClick();
      }
    }

    protected abstract void onThrottledClick();
  }

  final void createHome() {
    homeManagerPresenter.model.createHome(homeName.getText().toString(), new PermissionCallback() {
      @Override public void onSuccess(String data) {
        homeManagerPresenter.updateHome(new PermissionCallback() {
          @Override public void onSuccess(String data) {
            // After the new home is stored and the presenter's homes are updated, the list
            // reloads, the screen closes and the stored current home is cleared.
            homeManagerPresenter.reloadHomes();
            homeManagerPresenter.goBack();
            GreeApplaction.getHostSettings().clearCurrentHome();
            homeManagerPresenter.showMessage(R.string.GR_Home_Left_Warning_Create_Home_Success);
          }

          @Override public void onFailure() {
            homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
          }
        });
      }

      @Override public void onFailure() {
        homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
      }
    });
  }

  final void modfiyHome() {
    // The id and trimmed name are captured before the request, so the callbacks rename the cached
    // current home with exactly what was sent.
    final int homeId = homeManagerPresenter.getCurrentHomeId();
    final String newName = homeName.getText().toString().trim();
    PermissionCallback callback = new PermissionCallback() {
      @Override public void onSuccess(String data) {
        homeManagerPresenter.refresh(new PermissionCallback() {
          @Override public void onSuccess(String data) {
            HomeMemberListBean homeMemberListBean = JsonUtils.fromJson(data, HomeMemberListBean.class);
            // When the refreshed detail reports Constants.R_NOT_MEMBER, the rename is not applied
            // locally: loading is hidden, a message is shown and the screen stays open.
            if (homeMemberListBean.getR() == Constants.R_NOT_MEMBER) {
              homeManagerPresenter.hideLoading();
              homeManagerPresenter.showMessage(R.string.GR_R_415);
            } else {
              HomeBean currentHome = GreeApplaction.getHostSettings().getCurrentHome();
              if (currentHome != null && homeId == currentHome.getId()) {
                currentHome.setName(newName);
              }
              // Type 0 makes HomeDetailFragment reload and redraw its header and member list.
              RxBus.getInstance().post(new RefreshEvent(0));
              homeManagerPresenter.updateHome(new PermissionCallback() {
                @Override public void onSuccess(String data) {
                  homeManagerPresenter.reloadHomes();
                  homeManagerPresenter.showMessage(R.string.GR_Home_Left_Warning_Modify_Home_Success);
                }

                @Override public void onFailure() {
                  homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
                }
              });
              // goBack runs right away rather than from updateHome's callback, so the screen
              // closes whether or not that update succeeds.
              homeManagerPresenter.goBack();
            }
          }

          @Override public void onFailure() {
            homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
          }
        });
      }

      @Override public void onFailure() {
        // Loading is hidden here only when the modify request itself fails.
        homeManagerPresenter.hideLoading();
        homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
      }
    };
    HomeModifyBean modifyBean = new HomeModifyBean();
    modifyBean.setHomeId(homeId);
    modifyBean.setNewName(newName);
    homeManagerPresenter.model.modifyHome(modifyBean, callback);
  }
}
