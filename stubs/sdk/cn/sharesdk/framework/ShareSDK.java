/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a third-party sign-in and sharing
 * service that no registry serves. The service is not rebuilt: initSDK only records the context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

}
