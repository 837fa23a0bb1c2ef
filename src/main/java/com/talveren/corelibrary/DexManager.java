package com.talveren.corelibrary;

import com.talveren.corelibrary.Interface.IDexManage;

public class DexManager implements IDexManage {
}
