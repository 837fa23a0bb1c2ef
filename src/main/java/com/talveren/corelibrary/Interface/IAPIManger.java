package com.talveren.corelibrary.Interface;

/**
 * The cloud API.
 */
public interface IAPIManger {
}
