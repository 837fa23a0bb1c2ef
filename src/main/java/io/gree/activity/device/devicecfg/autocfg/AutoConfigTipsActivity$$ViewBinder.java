/*
 * Wires the views of AutoConfigTipsActivity into its fields and hooks the next-step button to
 * startNext, using the ButterKnife Finder so the same code serves any source it is given. unbind
 * reverses the field assignments.
 */
package io.gree.activity.device.devicecfg.autocfg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class AutoConfigTipsActivity$$ViewBinder<T extends AutoConfigTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, and
    // castView fails with the same text if the view's type does not match the field.
    view = finder.findRequiredView(source, R.id.tv_tips_title, "field 'tvTipsTitle'");
    target.tvTipsTitle = finder.castView(view, R.id.tv_tips_title, "field 'tvTipsTitle'");
    view = finder.findRequiredView(source, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    target.ivCtrlIcon = finder.castView(view, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    view = finder.findRequiredView(source, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    target.tvCtrlName = finder.castView(view, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    view = finder.findRequiredView(source, R.id.tv_config_tips, "field 'tvConfigTips'");
    target.tvConfigTips = finder.castView(view, R.id.tv_config_tips, "field 'tvConfigTips'");
    view = finder.findRequiredView(source, R.id.tv_change_tips, "field 'tvChangeTips'");
    target.tvChangeTips = finder.castView(view, R.id.tv_change_tips, "field 'tvChangeTips'");
    view = finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'");
    target.rlTip = finder.castView(view, R.id.rl_tip, "field 'rlTip'");
    view = finder.findRequiredView(source, R.id.ll_btn_ctrl, "field 'llCtrlBtn'");
    // llCtrlBtn and tipLayout are declared as plain View, so the found view is stored without a
    // cast.
    target.llCtrlBtn = view;
    view = finder.findRequiredView(source, R.id.rl_ctrl_contain, "field 'tipLayout'");
    target.tipLayout = view;
    view = finder.findRequiredView(source, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    target.tvCtrlUp = finder.castView(view, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'startNext'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks starts the next
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startNext();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the nine field references are nulled; the click listener attached to the next-step
    // button in bind is left on that view.
    target.tvTipsTitle = null;
    target.ivCtrlIcon = null;
    target.tvCtrlName = null;
    target.tvConfigTips = null;
    target.tvChangeTips = null;
    target.rlTip = null;
    target.llCtrlBtn = null;
    target.tipLayout = null;
    target.tvCtrlUp = null;
  }
}
