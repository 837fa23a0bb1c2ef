package com.talveren.lib.bean;

import android.content.Context;

import com.talveren.greeplus.R;

/**
 * The message for a result code of the cloud: the string GR_R_code, or a general one naming the code.
 */
public class APIErrParse {

    public static String parse(Context context, int code) {
        int id = context.getResources().getIdentifier("GR_R_" + code, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : context.getString(R.string.GR_R_Other, code);
    }
}
