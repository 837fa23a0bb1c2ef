/*
 * Application subclass that keeps one shared instance of each app service in static fields,
 * creates each on first request and hands them out through static getters, several of which are
 * only other names for the same objects. onCreate stores the instance, loads the persisted flag
 * (falling back to whether the build is debuggable), sets the log level and starts the push and
 * share SDKs. It then moves to an IO thread, where it initializes the Facebook SDK, the session
 * store and host settings, reads the stored devices and plugins, and starts the plugin manager.
 * When the plugin manager reports it has loaded, each stored device gets its status request JSON,
 * its plugin path and state -1. The list then goes to the device repository and ready turns true.
 * Getters that pass instance to a constructor depend on onCreate having run first; before that
 * they pass null.
 */
package com.talveren.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talveren.manager.PluginDb;
import com.talveren.manager.DeviceHelper;
import com.talveren.manager.AppLogic;
import com.talveren.manager.HostSettings;
import com.talveren.manager.SessionStore;
import com.talveren.manager.SyncManager;
import com.talveren.manager.SpeechManager;
import com.talveren.corelibrary.Bean.Constants;
import com.talveren.corelibrary.Bean.DeviceBean;
import com.talveren.corelibrary.Bean.IsSuccessBean;
import com.talveren.corelibrary.Bean.PluginsDbBean;
import com.talveren.corelibrary.CoreLib;
import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.Interface.IPluginsManger;
import com.talveren.corelibrary.Interface.OnLoadedListener;
import com.talveren.corelibrary.Interface.OnUpdatePluginsListener;
import com.talveren.impl.PluginDbImpl;
import com.talveren.impl.DeviceRepositoryImpl;
import com.talveren.impl.AppLogicImpl;
import com.talveren.impl.HostSettingsImpl;
import com.talveren.impl.SessionStoreImpl;
import com.talveren.impl.SyncManagerImpl;
import com.talveren.impl.SpeechManagerImpl;
import com.talveren.lib.bean.ApiAndHostBean;
import com.talveren.lib.bean.UpdataPluginBean;
import com.talveren.lib.utils.AppUtils;
import com.talveren.lib.util.Logger;
import com.talveren.lib.utils.Prefs;
import com.talveren.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GreeApplaction extends Application {

    private static String TAG = "GreeApplaction";
    private static CoreLib coreLib;
    private static DeviceHelper deviceRepository;
    private static IPluginsManger pluginsManager;
    private static SessionStore sessionStore;
    private static PluginDb pluginDb;
    private static SyncManager syncManager;
    private static SpeechManager speechManager;
    private static HostSettings hostSettings;
    private static AppLogic appLogic;
    /**
     * Assigned at the start of onCreate; every getter that builds a service with a context reads
     * it.
     */
    static GreeApplaction instance;
    /**
     * Read from prefs in onCreate and changed by setGFlag; it is forwarded to the session store
     * and plugin manager and decides Logger.level.
     */
    static boolean gFlag = false;
    /**
     * Becomes true only in the plugin manager's OnLoaded callback, after the devices have reached
     * the repository; nothing shown here sets it back to false.
     */
    static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }

    /**
     * Created on the first call and reused after that. Like most getters here it takes no lock;
     * only getSessionStore and getAppLogic synchronize.
     */
    public static PluginDb getPluginDb() {
        if (pluginDb == null) {
            pluginDb = new PluginDbImpl(instance);
        }
        return pluginDb;
    }

    public static CoreLib getCoreLib() {
        if (coreLib == null) {
            coreLib = new CoreLib(instance);
        }
        return coreLib;
    }

    public static DeviceHelper getDeviceRepository() {
        if (deviceRepository == null) {
            deviceRepository = new DeviceRepositoryImpl(instance);
        }
        return deviceRepository;
    }

    public static synchronized SessionStore getSessionStore() {
        if (sessionStore == null) {
            sessionStore = new SessionStoreImpl();
        }
        return sessionStore;
    }

    /**
     * Not constructed here but taken from CoreLib, so the first call also creates CoreLib if it
     * does not exist yet.
     */
    public static IPluginsManger getPluginsManager() {
        if (pluginsManager == null) {
            pluginsManager = getCoreLib().getPluginsManger();
        }
        return pluginsManager;
    }

    public static SyncManager getSyncManager() {
        if (syncManager == null) {
            syncManager = new SyncManagerImpl(instance);
        }
        return syncManager;
    }

    public static SpeechManager getSpeechManager() {
        if (speechManager == null) {
            speechManager = new SpeechManagerImpl();
        }
        return speechManager;
    }

    public static HostSettings getHostSettings() {
        if (hostSettings == null) {
            hostSettings = new HostSettingsImpl();
        }
        return hostSettings;
    }

    /**
     * True when the sync manager counts at least one device; setGFlag uses it to decide whether to
     * sync.
     */
    public static boolean hasDevices() {
        return getSyncManager().getDeviceCount() > 0;
    }

    // Other names that screens call the same services by.
    public static DeviceHelper getDeviceManager() {
        return getDeviceRepository();
    }

    public static IPluginsManger getPluginManager() {
        return getPluginsManager();
    }

    public static HostSettings getHomeManager() {
        return getHostSettings();
    }

    public static SyncManager getUserManager() {
        return getSyncManager();
    }

    public static SyncManager getUserInfo() {
        return getSyncManager();
    }

    public static SyncManager getUserSettings() {
        return getSyncManager();
    }

    public static SessionStore getServerManager() {
        return getSessionStore();
    }

    public static PluginDb getDbManager() {
        return getPluginDb();
    }

    public static PluginDb getGroupManager() {
        return getPluginDb();
    }

    public static CoreLib getCoreManager() {
        return getCoreLib();
    }

    public static CoreLib getCore() {
        return getCoreLib();
    }

    public static CoreLib getApiProvider() {
        return getCoreLib();
    }

    /**
     * Unlike the other getters this is an instance method, and it asks CoreLib each time instead
     * of caching the result.
     */
    public IAPIManger getApiManager() {
        return getCoreLib().getApiManager();
    }

    /** A device setup page is in front: the device repository stops polling the network. */
    public void onPagePause() {
        getDeviceRepository().pause();
    }

    /**
     * Counterpart to onPagePause: resumes the device repository.
     */
    public void onPageResume() {
        getDeviceRepository().resume();
    }

    public static synchronized GreeApplaction getInstance() {
        return instance;
    }

    /**
     * Order: store the flag, push it to the session store and plugin manager, set the log level (1
     * when on, 6 when off), persist it under "is_gflag" so the next onCreate reads it, then sync
     * if any device exists.
     */
    public static void setGFlag(boolean isTest) {
        gFlag = isTest;
        getSessionStore().setGFlag(gFlag);
        getPluginsManager().setGFlagMode(gFlag);
        //Logger.level 用来设置打印到控制台的日志级别
        if (gFlag) {
            Logger.level = 1;
        } else {
            Logger.level = 6;
        }
        Prefs.put(instance, "is_gflag", Boolean.valueOf(gFlag));
        if (hasDevices()) {
            getSyncManager().sync();
        }
    }

    /**
     * Checks the field again inside a lock on the AppLogic class object, so concurrent first calls
     * create one AppLogicImpl.
     */
    public static AppLogic getAppLogic() {
        if (appLogic == null) {
            synchronized (AppLogic.class) {
                if (appLogic == null) {
                    appLogic = new AppLogicImpl(getInstance());
                }
            }
        }
        return appLogic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The debuggable state is only the default: a value already saved under "is_gflag" takes
        // precedence.
        boolean localGFlag = AppUtils.isDebuggable(this);
        gFlag = (boolean) Prefs.get(this, "is_gflag", localGFlag);
        // Only the off case sets a level here; when the flag is on, Logger.level keeps its current
        // value.
        if (!gFlag) {
            Logger.level = 6;
        }
        // The push SDK is started here on the main thread, before any activity's onResume forwards
        // to it.
        JPushInterface.setDebugMode(gFlag);
        JPushInterface.init(this);
        ShareSDK.initSDK(instance);
        try {
            // subscribeOn moves this whole block to an IO thread, and the subscriber runs on the
            // main thread. No item is emitted, only completion. An exception thrown inside call
            // ends in onError, which prints it.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    //facebook
                    FacebookSdk.setApplicationId(Constants.GR_Facebook_App_Id);
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    AppEventsLogger.activateApp(instance);
                    // The session store must be initialized before the host is read from it for
                    // ApiAndHostBean below.
                    getSessionStore().init(instance, gFlag);
                    getHostSettings().init(instance);
                    // Devices are read from the database before the plugin manager loads; the list
                    // is final so the OnLoaded callback can fill it in.
                    final List<DeviceBean> deviceList = getPluginDb().getDevices();
                    List<PluginsDbBean> beanList = getPluginDb().getPlugins();
                    // A null plugin list from the database becomes an empty list before it is
                    // passed to initPluginManage.
                    beanList = (beanList == null) ? new ArrayList<PluginsDbBean>() : beanList;
                    // Registered before initPluginManage, so any plugin add or update reported
                    // during initialization is written back to the plugin database.
                    getPluginsManager().addUpdatePluginListener(new OnUpdatePluginsListener() {
                        @Override
                        public void updatePlugins(IsSuccessBean isSuccessBean, boolean finished, int count) {

                        }

                        @Override
                        public void OnAddDb(PluginsDbBean pluginsDbBean) {
                            getPluginDb().addPlugin(pluginsDbBean);
                        }

                        @Override
                        public void OnUpdateDb(UpdataPluginBean updataPluginBean) {
                            // The stored record takes the plugin's version and mid plus the header
                            // and control status JSON the manager currently holds for that mid.
                            getPluginDb().updatePlugin(updataPluginBean.getVersion(), updataPluginBean.getMid(), getPluginsManager().getJsonforHeadStatus(updataPluginBean.getMid()), getPluginsManager().getJsonforControlStatus(updataPluginBean.getMid()));
                        }
                    });
                    // The flag reaches the plugin manager before initPluginManage is called.
                    getPluginsManager().setGFlagMode(gFlag);
                    final ApiAndHostBean apiAndHostBean = new ApiAndHostBean("YOUR_APP_ID", "YOUR_APP_SECRET", getSessionStore().getHost());
                    getPluginsManager().initPluginManage(apiAndHostBean, beanList, new OnLoadedListener() {
                        @Override
                        public void OnLoaded() {

                            // For a head status of ["Pow","Mod"] and mac "abc", the request
                            // becomes {"cols":["Pow","Mod"],"mac":"abc","t":"status"}; an empty
                            // result is stored unwrapped. The full status request is built the
                            // same way from the control status.
                            for (DeviceBean deviceBean : deviceList) {
                                String statusRequest = getPluginsManager().getJsonforHeadStatus(deviceBean.getMid());
                                if (!StringUtils.isEmpty(statusRequest)) {
                                    statusRequest = "{\"cols\":" + statusRequest + ",\"mac\":\"" + deviceBean.getMac() + "\",\"t\":\"status\"}";
                                }
                                deviceBean.setStatusJsonParameter(statusRequest);
                                statusRequest = getPluginsManager().getJsonforControlStatus(deviceBean.getMid());
                                if (!StringUtils.isEmpty(statusRequest)) {
                                    statusRequest = "{\"cols\":" + statusRequest + ",\"mac\":\"" + deviceBean.getMac() + "\",\"t\":\"status\"}";
                                }
                                deviceBean.setFullStatusJsonParameter(statusRequest);
                                deviceBean.setH5path(getPluginsManager().getPluginPathByMID(deviceBean.getMid()));
                                // Every stored device begins with state -1 before the repository
                                // receives it.
                                deviceBean.setDeviceState(-1);
                            }
                            // The repository gets the list only after every device is prepared,
                            // and ready flips after that.
                            getDeviceRepository().setDevices(deviceList);
                            ready = true;
                        }
                    });
                    // Completion is signalled as soon as initPluginManage returns, not when
                    // OnLoaded fires, so completing does not mean ready is true.
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(String temp) {
                        }
                    });
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(base);
    }
}
