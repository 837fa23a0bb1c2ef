package com.talveren.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.talveren.greeplus.R;

/**
 * A name field that takes at most R.integer.widget_name_max_length characters. An edit that
 * goes past it is undone (the text goes back to the last one accepted, the pre-input string),
 * and the toast string is shown while showToast is on.
 */
public class TextChangedListenerEditText extends EditText implements TextWatcher {
    private final int maxLength;
    private String preInputString = "";
    private String toastString;
    private boolean showToast = true;

    public TextChangedListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLength = getResources().getInteger(R.integer.widget_name_max_length);
        addTextChangedListener(this);
    }

    /** The text an edit past the limit goes back to. */
    public void setPreInputString(String preInputString) {
        this.preInputString = preInputString == null ? "" : preInputString;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= maxLength) {
            preInputString = s.toString();
            return;
        }
        if (showToast && toastString != null) {
            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
        }
        String previous = preInputString.length() <= maxLength ? preInputString : preInputString.substring(0, maxLength);
        setText(previous);
        setSelection(previous.length());
    }
}
