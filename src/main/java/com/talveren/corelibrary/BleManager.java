package com.talveren.corelibrary;

import com.talveren.corelibrary.Interface.IBLEManager;

public class BleManager implements IBLEManager {
}
