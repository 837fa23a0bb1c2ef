/*
 * Activity base that builds its own content view inside BaseActivity's initToolBar hook: a
 * vertical LinearLayout holding the toolbar, a 1dp divider line and the page content. The page
 * content comes from getLayoutView, or is inflated from getLayoutRes when that returns null.
 * getLayoutId returns 0, so BaseActivity sets this root through getLayout. By default the left
 * toolbar button finishes the activity, and touching the root hides the keyboard.
 */
package com.talveren.base;

import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;
import com.talveren.lib.util.KeyboardUtils;
import com.talveren.widget.ToolBarBuilder;

public abstract class ToolBarActivity extends BaseActivity {
    protected ToolBarBuilder toolBarBuilder;
    protected LinearLayout rootView;
    protected View line;
    @Override
    protected void initToolBar() {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setFitsSystemWindows(true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View view = getLayoutView();
        if (view == null) {
            // Inflated against rootView for its layout params but not attached; it is added below
            // the toolbar and line further down.
            view = getLayoutInflater().inflate(getLayoutRes(), rootView, false);
        }
        line = new View(this);
        line.setBackgroundResource(R.color.line_black_8);
        // The divider height is 1dp converted to pixels for this screen.
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 1.0F)));
        toolBarBuilder = new ToolBarBuilder(this, rootView);
        Toolbar toolBar = toolBarBuilder.toolbar;
        rootView.addView(toolBar);
        rootView.addView(line);
        rootView.addView(view);
        setSupportActionBar(toolBar);
        // The action bar shows no title of its own; titles are set through initTitle on the
        // toolbar builder.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setDefaultTouch();
        initBarLeft();
    }
    //可以自定义左侧按钮，或者使用默认的返回按钮
    protected void initBarLeft() {
        // The default left button finishes the activity; subclasses override this method for a
        // different button.
        toolBarBuilder.setLeftIcon(0);
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 点击屏幕隐藏键盘
     */
    protected void setDefaultTouch() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(ToolBarActivity.this);
                // Consumes the touch after hiding the keyboard.
                return true;
            }
        });
    }

    protected void setToolBarBackground(int drawableId) {
        toolBarBuilder.toolbar.setBackgroundResource(drawableId);
        // The divider gets the same background so it matches the toolbar.
        line.setBackgroundResource(drawableId);
    }
    protected void initTitle(String title) {
        toolBarBuilder.setTitle(title);
    }
    protected abstract int getLayoutRes();

    protected View getLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 makes BaseActivity use getLayout, which returns the assembled rootView.
        return 0;
    }

    @Override
    protected View getLayout() {
        return rootView;
    }

}
