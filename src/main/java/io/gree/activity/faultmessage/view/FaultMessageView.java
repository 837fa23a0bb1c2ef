/*
 * Lets a presenter set the list's footer state, reach its LoadMoreAdapter and toast a string
 * resource.
 */
package io.gree.activity.faultmessage.view;

import com.talveren.adapter.LoadMoreAdapter;

/**
 * The fault list screen.
 */
public interface FaultMessageView {

    void setFootState(int state);

    LoadMoreAdapter getAdapter();

    void showToast(int res);
}
