package com.talveren.impl;

import com.talveren.manager.PushManager;

public class PushManagerImpl implements PushManager {
}
