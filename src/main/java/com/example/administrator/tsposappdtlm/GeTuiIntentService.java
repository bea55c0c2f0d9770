/*
 * Receives callbacks from the push SDK's GTIntentService and stores the reported client id in
 * Global.CID. For a data message, it sends feedback with action 90001, logs the message fields,
 * and then opens a screen. A tapped notification toasts its title and opens the same screen. That
 * screen is MessageActivity when AppStatusManager reports status 1; otherwise it is LogoActivity
 * in a cleared task.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + s);
        Global.CID = s;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, and the payload is logged
            // only if it begins with "http".
            String data = new String(payload);
            if (data.startsWith("http"))
                Log.d("GTIntentService", "receiver payload = " + data);
        }

        if(AppStatusManager.getInstance().getAppStatus() == 1){

            Intent intent = new Intent(getBaseContext(), MessageActivity.class);
            // NEW_TASK is required because a service context has no activity task to launch into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplication().startActivity(intent);
        }else
        {

            Intent logoIntent = new Intent(this, LogoActivity.class);
            // CLEAR_TASK removes any existing activities, so LogoActivity starts as the root of a
            // fresh task.
            logoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 注意本行的FLAG设置
            startActivity(logoIntent);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // The title is shown as a toast when the notification arrives and again when it is
        // clicked.
        PublicFunction.showToast(context, msg.getTitle(), true);

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PublicFunction.showToast(context, msg.getTitle(), true);

        if(AppStatusManager.getInstance().getAppStatus() == 1){

            Intent intent = new Intent(getBaseContext(), MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplication().startActivity(intent);
        }else
        {
            Intent logoIntent = new Intent(this, LogoActivity.class);
            logoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 注意本行的FLAG设置
            startActivity(logoIntent);
        }
    }
}
