package com.talveren.corelibrary.Interface;

/**
 * Loads plugin code.
 */
public interface IDexManage {
}
