/*
 * Binds SettingActivity: bind finds the required sv_theme view in source and stores it, cast, in
 * svTheme, and unbind sets svTheme back to null.
 */
package io.gree.activity.leftmenu.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;
import com.talveren.widget.SwitchView;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_theme, "field 'svTheme'");
    target.svTheme = finder.castView(view, R.id.sv_theme, "field 'svTheme'");
  }

  @Override
  public void unbind(T target) {
    target.svTheme = null;
  }
}
