/*
 * Connects ManualCommitActivity's view fields to the views of its inflated layout and clears them
 * again later. bind looks up each view by resource id through the ButterKnife Finder, casts it to
 * the field's type where that type is narrower than View, and stores it on the target. unbind sets
 * the same twenty fields back to null. bind must run after the layout is set and before the
 * activity touches any of these fields.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;
import com.talveren.widget.ProgressWheel;

/**
 * The type parameter lets the binder serve ManualCommitActivity or any subclass, since it only
 * writes fields that the activity declares.
 */
public class ManualCommitActivity$$ViewBinder<T extends ManualCommitActivity>
        implements ButterKnife.ViewBinder<T>
{
  /**
   * source is whatever the Finder searches for views. Every lookup is required and passes a
   * description naming the field, so a view missing from the layout stops binding at the first
   * absent id with a message that names it. The layout must therefore contain all twenty ids.
   */
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Typed fields go through castView, which checks the found view against the field's type using
    // the same id and description. Fields declared as plain View, such as vIconBack,
    // vResultDisplay, vSearchDevice, vRegisterDevice and vFinish, skip that step.
    target.ivWithWifi = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.iv_with_wifi, "field 'ivWithWifi'"), R.id.iv_with_wifi, "field 'ivWithWifi'"));
    target.vIconBack = ((View)finder.findRequiredView(source, R.id.v_icon_back, "field 'vIconBack'"));
    target.tvTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'"));
    target.vResultDisplay = ((View)finder.findRequiredView(source, R.id.v_result_display, "field 'vResultDisplay'"));
    target.tvResultDisplay = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_result_display, "field 'tvResultDisplay'"), R.id.tv_result_display, "field 'tvResultDisplay'"));
    target.pbConfig = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.pb_config, "field 'pbConfig'"), R.id.pb_config, "field 'pbConfig'"));
    target.vSearchDevice = ((View)finder.findRequiredView(source, R.id.v_search_device, "field 'vSearchDevice'"));
    target.pwSearchDevice = ((ProgressWheel)finder.castView((View)finder.findRequiredView(source, R.id.pw_search_device, "field 'pwSearchDevice'"), R.id.pw_search_device, "field 'pwSearchDevice'"));
    target.tvSearchDevice = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_search_device, "field 'tvSearchDevice'"), R.id.tv_search_device, "field 'tvSearchDevice'"));
    target.llSearch = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_search, "field 'llSearch'"), R.id.ll_search, "field 'llSearch'"));
    target.vRegisterDevice = ((View)finder.findRequiredView(source, R.id.v_register_device, "field 'vRegisterDevice'"));
    target.tvRegisterDevice = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_register_device, "field 'tvRegisterDevice'"), R.id.tv_register_device, "field 'tvRegisterDevice'"));
    target.llRegister = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_register, "field 'llRegister'"), R.id.ll_register, "field 'llRegister'"));
    target.vFinish = ((View)finder.findRequiredView(source, R.id.v_finish, "field 'vFinish'"));
    target.tvFinish = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'"), R.id.tv_finish, "field 'tvFinish'"));
    target.llFinish = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_finish, "field 'llFinish'"), R.id.ll_finish, "field 'llFinish'"));
    // scTipsLayout and llTipsLayout are bound separately, but the activity always shows or hides
    // them together when it switches to or from the failure tips.
    target.scTipsLayout = ((ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.sc_tips_layout, "field 'scTipsLayout'"), R.id.sc_tips_layout, "field 'scTipsLayout'"));
    target.btnManual = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_manual, "field 'btnManual'"), R.id.btn_manual, "field 'btnManual'"));
    target.btnRetry = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry'"), R.id.btn_retry, "field 'btnRetry'"));
    target.llTipsLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_tips_layout, "field 'llTipsLayout'"), R.id.ll_tips_layout, "field 'llTipsLayout'"));
  }

  /**
   * Clearing the references means the activity no longer holds its view tree after teardown. Any
   * code that reads these fields after unbind gets null.
   */
  public void unbind(T target)
  {
    target.ivWithWifi = null;
    target.vIconBack = null;
    target.tvTitle = null;
    target.vResultDisplay = null;
    target.tvResultDisplay = null;
    target.pbConfig = null;
    target.vSearchDevice = null;
    target.pwSearchDevice = null;
    target.tvSearchDevice = null;
    target.llSearch = null;
    target.vRegisterDevice = null;
    target.tvRegisterDevice = null;
    target.llRegister = null;
    target.vFinish = null;
    target.tvFinish = null;
    target.llFinish = null;
    target.scTipsLayout = null;
    target.btnManual = null;
    target.btnRetry = null;
    target.llTipsLayout = null;
  }
}
