package com.talveren.corelibrary.Interface;

/**
 * Bluetooth mesh sub-devices.
 */
public interface IBLEManager {
}
