/*
 * Binds three view fields of HomeManagerActivity to layout views through ButterKnife's Finder,
 * wires the family-add button to the activity's btnClick, and clears those fields again on unbind.
 */
package io.gree.activity.familymanager.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talveren.greeplus.R;

public class HomeManagerActivity$$ViewBinder<T extends HomeManagerActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required; the quoted text names the field in the error ButterKnife raises
    // when the id is not in the layout.
    target.btnAdd = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_add, "field 'btnAdd'"), R.id.img_add, "field 'btnAdd'");
    target.tvDel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_del, "field 'tvDel'"), R.id.tv_del, "field 'tvDel'");
    target.homeList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.list_home_list, "field 'homeList'"), R.id.list_home_list, "field 'homeList'");
    ((View) finder.findRequiredView(source, R.id.btn_family_add, "method 'btnClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a click that comes right after one it just handled, so a
        // quick double tap calls btnClick once.
        @Override
        public void doClick(
          View view
        ) {
          target.btnClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the three fields are cleared; the click listener stays on the btn_family_add view.
    target.btnAdd = null;
    target.tvDel = null;
    target.homeList = null;
  }
}
