// Stand-in for com.meiqia.meiqiasdk.util.MQIntentBuilder (Meiqia customer-chat SDK, not served by any
// registry): build() gives the Intent that opens the stand-in conversation screen, MQConversationActivity.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

public class MQIntentBuilder {
    private final Context mContext;

    public MQIntentBuilder(Context context) {
        mContext = context;
    }

    public Intent build() {
        return new Intent(mContext, MQConversationActivity.class);
    }
}
