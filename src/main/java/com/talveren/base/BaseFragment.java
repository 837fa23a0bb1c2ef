/*
 * Base fragment that inflates its layout once and returns the same root view whenever onCreateView
 * runs again, until onDestroy. The first call inflates, binds views, runs initView and makes the
 * root consume touches. Later calls only detach the cached root from its old parent. onDestroy
 * unbinds and clears the root, so the next creation inflates again. The helpers find views inside
 * that root and set text on them.
 */
package com.talveren.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talveren.greeplus.R;

public abstract class BaseFragment extends Fragment {
    protected View mRoot;

    protected abstract int getLayoutId();

    protected abstract void initView(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is removed from its old container
        // before it is returned again.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null)
                parent.removeView(mRoot);
        } else {
            mRoot = inflater.inflate(getLayoutId(),container,false);
            ButterKnife.bind(this, mRoot);
            initView(mRoot);
            setDetaultTouch();
        }
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(BaseFragment.this);
        mRoot = null;
    }
    /**
     * Relies on mRoot, so it works only between onCreateView and onDestroy.
     */
    protected <T extends View> T findView(int id) {
        return mRoot.findViewById(id);
    }

    protected void setText(int viewId, String msg) {
        TextView tv = findView(viewId);
        // An empty or null message leaves the current text unchanged.
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }
    }

    protected void setText(int viewId, String msg,String defaultStr) {
        TextView tv = findView(viewId);
        if (TextUtils.isEmpty(msg)) {
            tv.setText(defaultStr);
        } else {
            tv.setText(msg);
        }
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The animation is applied after the start so it overrides the default transition.
        setDefaultAnim(true);
    }
    protected void setDefaultAnim(boolean startOrfinish) {
        if (startOrfinish) {
            getActivity().overridePendingTransition(R.anim.act_in, 0);
        }
    }
    protected void setDetaultTouch(){
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on empty areas of this root, so they do not
                // reach views behind the fragment.
                return true;
            }
        });
    }


}
