// Stand-in for com.igexin.sdk.PushManager (GeTui push SDK, not served by any registry). initialize()
// makes up a random client id (once per process) and starts the app's GTIntentService subclass, found
// among the services the manifest declares, with GTIntentService.ACTION_CLIENT_ID so that it calls
// onReceiveClientId. sendFeedbackMessage() answers true.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static PushManager sInstance;
    private String mClientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        if (mClientId == null) {
            mClientId = UUID.randomUUID().toString().replace("-", "");
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                Class<?> cls = Class.forName(service.name);
                if (GTIntentService.class.isAssignableFrom(cls)) {
                    Intent intent = new Intent(context, cls);
                    intent.setAction(GTIntentService.ACTION_CLIENT_ID);
                    intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, mClientId);
                    context.startService(intent);
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e("PushManager", "no GTIntentService to start", e);
        }
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
