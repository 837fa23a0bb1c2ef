/*
 * Shows one home's detail screen: its name, the owner's avatar and display name, a member list,
 * and a drop-down menu whose entries depend on whether the user owns the home. All data and
 * network calls go through the HomeManagerPresenter passed to setPresenter, which must happen
 * before initView runs or the fragment pops itself off the back stack. initData builds the views
 * and listeners, and refreshData redraws the name and members, both at startup and whenever a
 * RefreshEvent of type 0 arrives over RxBus. Owners can rename or delete the home and remove
 * members, while other users can leave it. Leaving and deleting end with presenter.updateHome and
 * goBack, while removing a member only redraws the list.
 */
package io.gree.activity.familymanager.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.base.BaseFragment;
import com.talveren.bean.HomeMemberListBean;
import com.talveren.bean.HomeMembersBean;
import com.talveren.config.SettingHelper;
import com.talveren.corelibrary.Bean.HomeRemoveUserBean;
import com.talveren.greeplus.R;
import com.talveren.lib.adapter.CommonListAdapter;
import com.talveren.lib.adapter.ViewHolder2;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.e.ImageUtil;
import com.talveren.lib.utils.StringUtils;
import com.talveren.util.AnimationHelper;
import com.talveren.util.LayoutUtils;
import com.talveren.util.StatusBarUtils;
import com.talveren.widget.CircleImageView;
import com.talveren.widget.ConfirmDialog;
import com.talveren.widget.DropDownMenu;
import com.talveren.widget.TipDialog;
import io.gree.activity.familymanager.adapter.HomeMemberAdapter;
import io.gree.activity.familymanager.presenter.HomeManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Owner and member views differ in menu entries, list tap behaviour and the invite row, all
 * decided by presenter.isOwner.
 */
public class HomeDetailFragment extends BaseFragment {

  private LinearLayout backLL;
  private CircleImageView hostAvatar;
  private LinearLayout moreLL;
  private TextView homeName;
  private TextView hostName;
  private ListView memberListView;
  private Subscription rxSubscription;
  private HomeMemberAdapter homeDetailAdapter;
  /**
   * Placeholder row with id -1 that refreshData appends to the presenter's member list for owners;
   * tapping it starts the invite flow instead of a remove prompt.
   */
  private HomeMembersBean addBtn;

  @Override protected int getLayoutId() {
    return R.layout.fragment_home_detail;
  }

  /**
   * Must be set through setPresenter before the view is created.
   */
  HomeManagerPresenter homeManagerPresenter;

  public void setPresenter(HomeManagerPresenter presenter) {
    homeManagerPresenter = presenter;
  }

  @Override protected void initView(View view) {
    // Without a presenter nothing below can work, so the fragment removes itself and leaves its
    // views unbound.
    if (homeManagerPresenter == null) {
      getActivity().getSupportFragmentManager().popBackStack();
    } else {
      backLL = (LinearLayout) findView(R.id.back_home_detail);
      hostAvatar = (CircleImageView) findView(R.id.img_host_avatar);
      moreLL = (LinearLayout) findView(R.id.home_detail_more);
      homeName = (TextView) findView(R.id.tv_home_detail_name);
      hostName = (TextView) findView(R.id.tv_host_name);
      memberListView = (ListView) findView(R.id.list_family_member);
      // Mirrors the back control horizontally for right-to-left layouts.
      if (LayoutUtils.isRtl()) {
        backLL.setScaleX(-1);
      }
      initData();
      // Listens for RefreshEvent on the main thread. Type 0, which HomeEditFragment posts after a
      // rename, reloads the detail through the presenter and then redraws. Stream errors go to an
      // empty handler, and the subscription is kept so onDestroy can end it.
      rxSubscription =
          RxBus.getInstance().toObservable(RefreshEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(
              new Action1<RefreshEvent>() {
                @Override public void call(RefreshEvent event) {
                  if (event.getType() == 0) {
                    homeManagerPresenter.refresh(new PermissionCallback() {
                      @Override public void onSuccess(String data) {
                        refreshData();
                      }

                      @Override public void onFailure() {
                        homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
                      }
                    });
                  }
                }
              }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                }
              });
      // Before Lollipop a black strip as tall as the status bar is inserted as the first child of
      // the root, which this cast requires to be a LinearLayout.
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        View view1 = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext()));
        view1.setBackgroundColor(getContext().getResources().getColor(R.color.black));
        ((LinearLayout) view).addView(view1, 0, params);
      }
    }
  }

  /**
   * Reads the presenter's list on each call and either creates the adapter or points it at that
   * list, so adapter and presenter share one list object. Example: an owner's home with members A
   * and B ends up as [A, B, invite row], three rows.
   */
  public void refreshData() {
    homeName.setText(homeManagerPresenter.getHomeDetail().getName());
    List<HomeMembersBean> members = homeManagerPresenter.getMembers();
    if (homeDetailAdapter == null) {
      homeDetailAdapter = new HomeMemberAdapter(members);
    } else {
      homeDetailAdapter.data = members;
    }
    // The invite row goes into the presenter's own list, and the contains check keeps it from
    // being added twice. The delete branch of the menu subtracts it again when counting real
    // members.
    if (homeManagerPresenter.isOwner && !members.contains(addBtn)) {
      addBtn.setId(-1);
      addBtn.setNname(getString(R.string.GR_Home_Left_Invent_People));
      members.add(addBtn);
    }
    homeDetailAdapter.notifyDataSetChanged();
  }

  private CommonListAdapter<String> adapter;
  private DropDownMenu dropDownMenu;

  public void initData() {
    // Created before refreshData because refreshData configures and appends it for owners; each
    // initData call makes a new one.
    addBtn = new HomeMembersBean();
    refreshData();
    // Falls back to the bundled default picture when the owner's avatar path yields no bitmap.
    if (ImageUtil.loadBitmap(homeManagerPresenter.hostAvatarPath) == null) {
      hostAvatar.setImageResource(R.drawable.icon_user_pic);
    } else {
      hostAvatar.setImageBitmap(ImageUtil.loadBitmap(homeManagerPresenter.hostAvatarPath));
    }
    final HomeMemberListBean homeMemberListBean = homeManagerPresenter.getHomeDetail();
    hostName.setText(
        StringUtils.getDisplayName(homeMemberListBean.getOwner(), homeMemberListBean.getEmail(), homeMemberListBean.getTel()));
    List<String> menus = new ArrayList<>();
    // The order matters: the click handler maps position 0 to rename for owners or leave for
    // members, and position 1 to delete, which only the owner's two-item menu can reach.
    if (homeManagerPresenter.isOwner) {
      menus.add(getContext().getString(R.string.GR_Home_Left_Edit_Home));
      menus.add(getContext().getString(R.string.GR_Home_Left_Destroy_Home));
    } else {
      menus.add(getContext().getString(R.string.GR_Home_Left_Out_Home));
    }
    // The list adapter is reused when initData runs again, but a new DropDownMenu is built on
    // every call.
    if (adapter != null) {
      adapter.setData(menus);
    } else {
      adapter = new CommonListAdapter<String>(getContext(), menus, R.layout.item_pop_window_region) {

        @Override public void convert(ViewHolder2 helper, String item) {
          TextView textView = (TextView) helper.getView(R.id.tv_region_show);
          textView.setText(item);
        }
      };
    }
    dropDownMenu = new DropDownMenu(getContext(), adapter);
    // The width is fixed at 180 dp and the divider at 1 dp, both converted to pixels.
    dropDownMenu.popupWindow.setWidth(DensityUtil.dip2px(dropDownMenu.context, 180));
    dropDownMenu.listView.setDivider(getResources().getDrawable(R.color.line_black_8));
    dropDownMenu.listView.setDividerHeight(DensityUtil.dip2px(getContext(), 1));
    dropDownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The menu closes before any dialog appears; branches that return skip the dialog.show
        // call at the end.
        dropDownMenu.popupWindow.dismiss();
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        switch (position) {
          case 0:
            // For owners, position 0 opens the rename page and returns before any dialog is shown.
            if (homeManagerPresenter.isOwner) {
              homeManagerPresenter.addHome(false);
              return;
            } else {
              dialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Out_Home));
              // Confirming leaves the home through quiteHome; cancelling does nothing.
              dialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override public void onConfirm() {
                  homeManagerPresenter.showLoading();
                  quiteHome();
                }

                @Override public void onCancel() {
                }
              };
            }
            break;
          case 1:
            // When the home at index 2 of the presenter's list has id 0, a notice is shown and no
            // dialog opens.
            if (homeManagerPresenter.homes.get(2).getId() == 0) {
              homeManagerPresenter.showMessage(R.string.GR_Notice_Signal_Home_Not_Delete);
              return;
            }
            // Only a home with a single member (the invite row not counted) gets a confirm that
            // deletes it. Otherwise an informational dialog with no action is shown.
            if (homeManagerPresenter.getMembers().size() - (homeManagerPresenter.getMembers().contains(addBtn) ? 1 : 0) == 1) {
              // Example: members [owner, invite row] count 2 - 1 = 1, so this confirm appears;
              // [owner, B, invite row] gives 2 and falls through to the message-only dialog.
              dialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Destroy_Home_Delete));
              dialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override public void onConfirm() {
                  homeManagerPresenter.showLoading();
                  // The id is read before the request. The current-home check, onHomeRemoved and
                  // the fallback wait for the server to have deleted the home.
                  final int homeId = homeManagerPresenter.getCurrentHomeId();
                  PermissionCallback callback = new PermissionCallback() {
                    @Override public void onSuccess(String data) {
                      // Evaluated before onHomeRemoved runs, so the id captured at confirm time is
                      // compared against the selection as it stood when the server answered.
                      boolean wasCurrentHome = GreeApplaction.getHostSettings().getCurrentHome() != null && homeId == GreeApplaction.getHostSettings().getCurrentHome().getId();
                      homeManagerPresenter.onHomeRemoved();
                      // The deleted home was selected, so fall back to another one
                      if (wasCurrentHome) {
                        GreeApplaction.getHostSettings().setCurrentHome(homeManagerPresenter.homes.get(1));
                      }
                      // Only after the presenter's homes are updated does the screen close, the
                      // stored current home get cleared and the success message appear. A failed
                      // update leaves the screen open with a network warning.
                      homeManagerPresenter.updateHome(new PermissionCallback() {
                        @Override public void onSuccess(String data) {
                          homeManagerPresenter.goBack();
                          GreeApplaction.getHostSettings().clearCurrentHome();
                          homeManagerPresenter.showMessage(R.string.GR_Home_Left_Warning_Destroy_Home_Success);
                        }

                        @Override public void onFailure() {
                          homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
                        }
                      });
                    }

                    @Override public void onFailure() {
                      homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
                    }
                  };
                  // Sends the delete for the id captured above; a failure here or in the later
                  // update only shows a network warning.
                  homeManagerPresenter.model.deleteHome(homeId, callback);
                }

                @Override public void onCancel() {
                }
              };
            } else {
              dialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Destroy_Home));
              // Button mode 1 with empty handlers makes this a message-only dialog, in which
              // neither button sends a request.
              dialog.setButtonMode(1);
              dialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override public void onConfirm() {
                }

                @Override public void onCancel() {
                }
              };
            }
            break;
          default:
            return;
        }
        dialog.show();
      }
    });
    moreLL.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the menu anchored to the more button, raised by 28 dp converted to pixels.
        dropDownMenu.popupWindow.showAsDropDown(v, 0, -DensityUtil.dip2px(getContext(), 28));
      }
    });
    backLL.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        homeManagerPresenter.goBack();
      }
    });
    // The adapter already exists here because initData calls refreshData first.
    memberListView.setAdapter(homeDetailAdapter);
    memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rows with id -1 are the invite row from refreshData; all others are real members.
        if (homeDetailAdapter.getItem(position).getId() != -1) {
          ConfirmDialog dialog = new ConfirmDialog(getContext());
          final HomeMembersBean homeMember = homeDetailAdapter.getItem(position);
          String memberName =
              StringUtils.getDisplayName(homeMember.getNname(), homeMember.getEmail(), homeMember.getTel());
          String name = GreeApplaction.getSyncManager().getCurrentUserName();
          // A non-owner can act only on the row whose display name matches the signed-in user, and
          // confirming leaves the home. An owner gets a remove prompt for any member row. Every
          // other tap returns without a dialog.
          if (!homeManagerPresenter.isOwner && memberName.equals(name)) {
            dialog.setMessage(getContext().getString(R.string.GR_Home_Left_Warning_Out_Home));
          } else if (homeManagerPresenter.isOwner) {
            dialog.setMessage(
                getContext().getString(R.string.GR_Home_Left_Remove) + " " + getContext().getString(R.string.GR_Home_Left_Number)
                    + " " + memberName + " ？");
          } else {
            return;
          }
          dialog.listener = new ConfirmDialog.ConfirmListener() {
            @Override public void onConfirm() {
              if (homeManagerPresenter.isOwner) {
                // position is the tapped row index, which deleteHomeMember uses both to read the
                // member id and to drop the row after success.
                deleteHomeMember(position);
              } else {
                quiteHome();
              }
            }

            @Override public void onCancel() {
            }
          };
          dialog.show();
        } else {
          // Taps on the invite row that isClickAllowed(1000) rejects are dropped, so quick
          // repeated taps don't start the flow several times.
          if (!AnimationHelper.isClickAllowed(1000)) {
            return;
          }
          SettingHelper mSettingHelper = new SettingHelper(getContext());
          // While the home_member_add_tip flag is true or absent, the user must confirm a tip
          // dialog, which can't be dismissed by touching outside it, before addMember runs.
          boolean isFirst = mSettingHelper.preferences.getBoolean("home_member_add_tip", true);
          if (isFirst) {
            TipDialog dialog = new TipDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.listener = new TipDialog.TipListener() {
              @Override public void onConfirm() {
                homeManagerPresenter.addMember();
              }
            };
            dialog.show();
          } else {
            homeManagerPresenter.addMember();
          }
        }
      }
    });
  }

  /**
   * pendingHomeId is set before quitHome is sent, so the success callback removes that same home
   * from the device repository, the list and the current home.
   */
  private void quiteHome() {
    this.homeManagerPresenter.showLoading();
    PermissionCallback callback = new PermissionCallback() {
      @Override public void onSuccess(String data) {
        GreeApplaction.getDeviceRepository().removeHome(homeManagerPresenter.pendingHomeId);
        // Taken before onHomeRemoved runs, so the fallback below still knows whether the home that
        // was left was the selected one.
        boolean wasCurrentHome = GreeApplaction.getHostSettings().getCurrentHome() != null
            && homeManagerPresenter.getCurrentHomeId() == GreeApplaction.getHostSettings().getCurrentHome().getId();
        homeManagerPresenter.onHomeRemoved();
        // The left home was selected, so fall back to another one
        if (wasCurrentHome) {
          GreeApplaction.getHostSettings().setCurrentHome(homeManagerPresenter.homes.get(1));
        }
        // Once the presenter's homes are updated the screen closes and a success message appears;
        // a failed update leaves it open with a network warning.
        homeManagerPresenter.updateHome(new PermissionCallback() {
          @Override public void onSuccess(String data) {
            homeManagerPresenter.goBack();
            homeManagerPresenter.showMessage(R.string.GR_Home_Left_Warning_Out_Home_Success);
          }

          @Override public void onFailure() {
            homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
          }
        });
      }

      @Override public void onFailure() {
        homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
      }
    };
    homeManagerPresenter.pendingHomeId = homeManagerPresenter.getCurrentHomeId();
    homeManagerPresenter.model.quitHome(homeManagerPresenter.pendingHomeId, callback);
  }

  private void deleteHomeMember(final int position) {
    // The id is read up front, and the success callback removes by the same position, so the list
    // must keep its order while the request is pending.
    final long memberId = homeManagerPresenter.getMembers().get(position).getId();
    homeManagerPresenter.showLoading();
    PermissionCallback callback = new PermissionCallback() {
      @Override public void onSuccess(String data) {
        homeManagerPresenter.hideLoading();
        // Drops the removed member from the presenter's list before refreshData redraws; the
        // invite row stays because it is already in the list.
        homeManagerPresenter.getMembers().remove(position);
        homeDetailAdapter.notifyDataSetChanged();
        refreshData();
        homeManagerPresenter.showMessage(R.string.GR_Home_Left_Warning_Remove_Success);
      }

      @Override public void onFailure() {
        homeManagerPresenter.showMessage(R.string.GR_Warning_Network);
      }
    };
    HomeRemoveUserBean removeUserBean = new HomeRemoveUserBean();
    // The request names the home by the presenter's current home id and the user by the id read
    // before the call.
    removeUserBean.setHomeId(homeManagerPresenter.getCurrentHomeId());
    removeUserBean.setUser(memberId);
    homeManagerPresenter.model.removeMember(removeUserBean, callback);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Ending the subscription here stops RefreshEvents from reaching the presenter and views after
    // the fragment is gone.
    if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
      rxSubscription.unsubscribe();
    }
  }
}
