package com.talveren.corelibrary;

import com.talveren.corelibrary.Interface.IDevicesManage;

public class DeviceManager implements IDevicesManage {
}
