/*
 * Serves a fixed list of prepared page views to a ViewPager in list order. instantiateItem
 * attaches the view at a position to the container and returns that same view as the page key, so
 * isViewFromObject only needs an identity check, and destroyItem detaches it again.
 */
package io.gree.activity.loading.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Shows the intro's pages, one inflated layout each, in the order given.
 */
public class LoadingAdapter extends PagerAdapter {
    private final List<RelativeLayout> pages;

    public LoadingAdapter(List<RelativeLayout> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
