package com.zaldavex.win10pro.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that MainActivity starts with the launcher; it offers no binding.
 */
public class SLo extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
