package com.talveren.corelibrary.Interface;

/**
 * The device library.
 */
public interface IDevicesManage {
}
