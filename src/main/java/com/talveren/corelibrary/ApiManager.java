package com.talveren.corelibrary;

import com.talveren.corelibrary.Interface.IAPIManger;

public class ApiManager implements IAPIManger {
}
