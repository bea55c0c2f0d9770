// Stand-in for com.igexin.sdk.PushService (GeTui push SDK, not served by any registry): a plain Service
// the app subclasses and declares; the stand-in push connection needs nothing from it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
