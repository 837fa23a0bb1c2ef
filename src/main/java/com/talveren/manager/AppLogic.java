package com.talveren.manager;

/**
 * Firmware update logic.
 */
public interface AppLogic {
}
