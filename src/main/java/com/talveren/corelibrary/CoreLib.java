/*
 * Holds several manager objects, each created lazily on the first call to its getter and then
 * returned again on later calls to the same CoreLib. The constructor stores the given Context and
 * publishes the new object in a static field. Because of this, getInstance returns null until one
 * CoreLib is constructed, and after that it returns the most recently constructed one.
 */
package com.talveren.corelibrary;

import android.content.Context;

import com.talveren.corelibrary.Interface.IAPIManger;
import com.talveren.corelibrary.Interface.IBLEManager;
import com.talveren.corelibrary.Interface.IDevicesManage;
import com.talveren.corelibrary.Interface.IDexManage;
import com.talveren.corelibrary.Interface.IPluginsManger;

public class CoreLib {

    private static CoreLib lib;
    private ApiManager instance_api;
    private BleManager ble_manager;
    private DeviceManager instance_Device;
    private DexManager instance_Dex;
    private PluginsManager instance_plugins;
    Context context;
    public CoreLib (Context context)
    {
        this.context = context;
        // Each new CoreLib replaces the one returned by getInstance, while managers made by an
        // earlier instance stay with that instance.
        lib = this;
    }

    public static  CoreLib getInstance(){
       return lib;
    }
    public IAPIManger getApiManager() {
        if (this.instance_api == null) {
            this.instance_api = new ApiManager();
        }
        return this.instance_api;
    }


    public IBLEManager getBLEManager() {
        if (this.ble_manager == null) {
            this.ble_manager = new BleManager();
        }
        return this.ble_manager;
    }

    /**
     * @Description 获取设备库实例
     */
    public IDevicesManage getDeviceLibInstance() {
        if (instance_Device == null) {
            instance_Device = new DeviceManager();
        }
        return instance_Device;
    }

    /**
     * @Description 获取Dex管理实例
     */
    public IDexManage getDexLibInstance() {
        if (instance_Dex == null) {
            instance_Dex = new DexManager();
        }
        return instance_Dex;
    }

    public IPluginsManger getPluginsManger(){
        if (instance_plugins==null){
            // Only this manager receives the Context, which is the one given to the constructor.
            instance_plugins = new PluginsManager(context);
        }
        return instance_plugins;
    }
}
