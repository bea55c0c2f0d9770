// Stand-in for com.meiqia.meiqiasdk.util.MQConfig (Meiqia customer-chat SDK, not served by any
// registry): init() always succeeds and reports a client id, made up at random once per process.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {
    private static String sClientId;

    public static void init(Context context, String appKey, OnInitCallback onInitCallback) {
        if (sClientId == null) {
            sClientId = UUID.randomUUID().toString().replace("-", "");
        }
        onInitCallback.onSuccess(sClientId);
    }
}
