package com.talveren.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talveren.greeplus.R;

/**
 * A page that shows a wheel while its content loads, a retry line when loading failed, or the
 * content the subclass makes in createView (the empty or the full page). The owner sets
 * currentState to a State's code and calls refreshPage. A tap on the retry line shows the wheel
 * again and calls onRetry.
 */
public abstract class LoadingPage extends FrameLayout {

    public enum State {
        loading(0), error(1), empty(2), success(3);

        public final int code;

        State(int code) {
            this.code = code;
        }
    }

    public int currentState = State.loading.code;
    private final View loadingView;
    private final TextView errorView;
    private View emptyView;
    private View successView;

    public LoadingPage(Context context) {
        super(context);
        loadingView = new ProgressWheel(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.widget_load_failed);
        errorView.setGravity(Gravity.CENTER);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentState = State.loading.code;
                refreshPage();
                onRetry();
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshPage();
    }

    public abstract void onRetry();

    /** Makes the page for the empty (true) or the full (false) state; called once for each. */
    public abstract View createView(boolean isEmpty);

    /** Shows the view of currentState. */
    public void refreshPage() {
        if (currentState == State.empty.code && emptyView == null) {
            emptyView = createView(true);
            addView(emptyView);
        } else if (currentState == State.success.code && successView == null) {
            successView = createView(false);
            addView(successView);
        }
        show(loadingView, State.loading);
        show(errorView, State.error);
        show(emptyView, State.empty);
        show(successView, State.success);
    }

    private void show(View view, State state) {
        if (view != null) {
            view.setVisibility(currentState == state.code ? VISIBLE : GONE);
        }
    }
}
