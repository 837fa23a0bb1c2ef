package com.talveren.corelibrary.Interface;

import android.content.Context;

/**
 * Loads plugin code.
 */
public interface IDexManage {

    /** Loads a class from a plugin's code file; the app's own classes come from the app. */
    Class<?> loadClass(Context context, String codePath, String className) throws ClassNotFoundException;
}
