/*
 * Builds a dialog from one layout, looks up its title, image, message, content frame and two
 * button views, and sends both button taps through onClick into answer. answer tells the listener
 * fields, and its boolean decides whether onClick dismisses, so subclasses override it to report
 * their own result or keep the dialog open. Most setters are fluent aliases that funnel into
 * setType, setTitle, setMessage, setConfirmText or setCancelText, so a change to look or behaviour
 * belongs in those few.
 */
package com.talveren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.greeplus.R;

/**
 * A dialog with a title, a message or a custom view and up to two buttons (cancel, confirm).
 * Callers hand it their listener under one of four field names; a button answers every listener
 * that is set, then dismisses the dialog. By default it shows the title and both buttons.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * answer reads all four fields alike, so one listener placed in two of them is told twice per
     * tap.
     */
    public ConfirmListener listener;
    public ConfirmListener confirmListener;
    public ConfirmListener onConfirmListener;
    public ConfirmListener callback;
    /**
     * Public so callers and subclasses can restyle or relabel the buttons directly; onClick
     * compares against positiveButton by identity.
     */
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView messageView;
    private final TextView titleView;
    private final ImageView imageView;
    private final FrameLayout content;

    public ConfirmDialog(Context context) {
        super(context, R.style.widget_dialog);
        setContentView(R.layout.dialog_confirm);
        // Width is four fifths of the screen, multiplied before dividing so integer maths keeps
        // precision: 1080 px gives 864 px. Height wraps the content.
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findViewById(R.id.widget_title);
        imageView = (ImageView) findViewById(R.id.widget_image);
        messageView = (TextView) findViewById(R.id.widget_message);
        content = (FrameLayout) findViewById(R.id.widget_content);
        positiveButton = (TextView) findViewById(R.id.widget_confirm);
        negativeButton = (TextView) findViewById(R.id.widget_cancel);
        // Both buttons share this dialog as their listener, so every tap reaches onClick.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than positiveButton counts as cancel; the dialog stays open when answer
        // returns false, which a subclass does to refuse input.
        if (answer(v == positiveButton)) {
            dismiss();
        }
    }

    /** Tells every listener set which button was tapped; true lets the dialog close. */
    protected boolean answer(boolean confirmed) {
        // Null fields are skipped, so with no listener set a tap just closes the dialog.
        for (ConfirmListener l : new ConfirmListener[]{listener, confirmListener, onConfirmListener, callback}) {
            if (l != null && confirmed) {
                l.onConfirm();
            } else if (l != null) {
                l.onCancel();
            }
        }
        return true;
    }

    /** Shows 0, 1 (confirm only) or 2 buttons. */
    public ConfirmDialog setType(int count) {
        // A count of 0 or less hides the whole button bar, 1 keeps the bar but drops cancel, and 2
        // or more shows both; setType(1) leaves only the confirm button.
        findViewById(R.id.widget_buttons).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * This and the button setters below only forward to setType, with the given count or a fixed
     * 2, 1 or 0.
     */
    public ConfirmDialog setStyle(int count) {
        return setType(count);
    }

    public void setButtonCount(int count) {
        setType(count);
    }

    public void setButtonMode(int count) {
        setType(count);
    }

    public void setButtonStyle(int count) {
        setType(count);
    }

    public void setTwoButtons() {
        setType(2);
    }

    public void initButtons() {
        setType(2);
    }

    public void setupButtons() {
        setType(2);
    }

    public void setDefaultButtons() {
        setType(2);
    }

    public void setupView() {
        setType(2);
    }

    public void applyDefaultStyle() {
        setType(2);
    }

    /** Two buttons and a message read from the start of the line, for release notes. */
    public void setUpdateStyle() {
        setType(2);
        messageView.setGravity(Gravity.START);
    }

    public void hideCancelButton() {
        setType(1);
    }

    public void hideButtons() {
        setType(0);
    }

    public void hideTitle() {
        // The title stays hidden only until the next setTitle, which shows it again.
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        // getText keeps any styling in the string resource, unlike the getString used by
        // setMessage(int).
        setTitle(getContext().getText(resId));
    }

    public ConfirmDialog setTitleRes(int resId) {
        setTitle(resId);
        return this;
    }

    public ConfirmDialog setTitleText(int resId) {
        return setTitleRes(resId);
    }

    public ConfirmDialog setTitleText(String title) {
        setTitle(title);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        // Setting a message also makes its line visible, so it shows even if the layout starts it
        // hidden.
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public ConfirmDialog setMessageRes(int resId) {
        return setMessage(resId);
    }

    public ConfirmDialog setMessageText(int resId) {
        return setMessage(resId);
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setContentText(int resId) {
        return setMessage(resId);
    }

    public ConfirmDialog setContentText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setImageVisibility(int visibility) {
        imageView.setVisibility(visibility);
        return this;
    }

    public ConfirmDialog setConfirmText(int resId) {
        positiveButton.setText(resId);
        return this;
    }

    public ConfirmDialog setConfirmTextRes(int resId) {
        return setConfirmText(resId);
    }

    public ConfirmDialog setConfirmButton(int resId) {
        return setConfirmText(resId);
    }

    public ConfirmDialog setPositiveText(int resId) {
        return setConfirmText(resId);
    }

    public ConfirmDialog setPositiveButton(int resId) {
        return setConfirmText(resId);
    }

    public ConfirmDialog setCancelText(int resId) {
        negativeButton.setText(resId);
        return this;
    }

    public ConfirmDialog setCancelButton(int resId) {
        return setCancelText(resId);
    }

    public ConfirmDialog setNegativeText(int resId) {
        return setCancelText(resId);
    }

    public ConfirmDialog setNegativeButton(int resId) {
        return setCancelText(resId);
    }

    /** The parent a custom view is inflated against. */
    public ViewGroup getContentParent() {
        // Callers use it as the parent when inflating, so the inflated root gets FrameLayout
        // layout params, and then pass the result to setCustomView.
        return content;
    }

    public ViewGroup getContentLayout() {
        return content;
    }

    public ConfirmDialog setContentVisibility(int visibility) {
        content.setVisibility(visibility);
        return this;
    }

    /** Shows the view below the message. */
    public ConfirmDialog setCustomView(View view) {
        // Removing first keeps one custom view at a time: a second call replaces the first instead
        // of stacking below it.
        content.removeAllViews();
        content.addView(view);
        return setContentVisibility(View.VISIBLE);
    }
}
