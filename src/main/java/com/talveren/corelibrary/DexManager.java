package com.talveren.corelibrary;

import android.content.Context;

import com.talveren.corelibrary.Interface.IDexManage;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin code with a DexClassLoader whose parent is the app's class loader. Each call makes
 * a new loader, so a plugin's code file that an update replaced is read anew.
 */
public class DexManager implements IDexManage {

    @Override
    public Class<?> loadClass(Context context, String codePath, String className) throws ClassNotFoundException {
        String optimizedDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        return new DexClassLoader(codePath, optimizedDir, null, context.getClassLoader()).loadClass(className);
    }
}
