/*
 * Wires the tips screen's views into ManualConfigTipsActivity through ButterKnife. bind looks up
 * nine views by id, stores them in the activity's fields and attaches the next-step click handler.
 * unbind clears those same nine fields.
 */
package io.gree.activity.device.devicecfg.manualcfg;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class ManualConfigTipsActivity$$ViewBinder<T extends ManualConfigTipsActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from source, so every
   * view here must exist in the inflated layout. castView narrows each view to its field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    target.ivCtrlIcon = finder.castView(view, R.id.v_ctrl_icon, "field 'ivCtrlIcon'");
    view = finder.findRequiredView(source, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    target.tvCtrlName = finder.castView(view, R.id.tv_ctrl_name, "field 'tvCtrlName'");
    view = finder.findRequiredView(source, R.id.tv_config_tips, "field 'tvConfigTips'");
    target.tvConfigTips = finder.castView(view, R.id.tv_config_tips, "field 'tvConfigTips'");
    view = finder.findRequiredView(source, R.id.tv_change_tips, "field 'tvChangeTips'");
    target.tvChangeTips = finder.castView(view, R.id.tv_change_tips, "field 'tvChangeTips'");
    view = finder.findRequiredView(source, R.id.tv_tips_title, "field 'tvTipsTitle'");
    target.tvTipsTitle = finder.castView(view, R.id.tv_tips_title, "field 'tvTipsTitle'");
    view = finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'");
    target.rlTip = finder.castView(view, R.id.rl_tip, "field 'rlTip'");
    view = finder.findRequiredView(source, R.id.ll_btn_ctrl, "field 'llCtrlBtn'");
    // llCtrlBtn and tipLayout are declared as plain View, so they are assigned without a cast.
    target.llCtrlBtn = view;
    view = finder.findRequiredView(source, R.id.rl_ctrl_contain, "field 'tipLayout'");
    target.tipLayout = view;
    view = finder.findRequiredView(source, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    target.tvCtrlUp = finder.castView(view, R.id.tv_ctrl_up, "field 'tvCtrlUp'");
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'startNext'");
    // DebouncingOnClickListener drops rapid repeat taps, so startNext runs once per burst instead
    // of starting the next screen several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startNext();
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears the references taken in bind so the target no longer holds the views after unbinding.
    target.ivCtrlIcon = null;
    target.tvCtrlName = null;
    target.tvConfigTips = null;
    target.tvChangeTips = null;
    target.tvTipsTitle = null;
    target.rlTip = null;
    target.llCtrlBtn = null;
    target.tipLayout = null;
    target.tvCtrlUp = null;
  }
}
