package com.talveren.lib.utils;

/**
 * The name one screen uses for {@link ToastUtils}; it has the same static members.
 */
public class ToastUtil extends ToastUtils {
}
