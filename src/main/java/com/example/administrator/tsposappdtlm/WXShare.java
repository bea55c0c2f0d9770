/*
 * Wraps the WeChat open SDK to share a web page with a title, a description and a thumbnail taken
 * from a drawable resource. getInstance makes one instance per process, holding the API object
 * that is created and registered with the app id. shareByWebchat turns a ShareContentWebpage into
 * a request and sends it to the chat session or the timeline.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享（网页）：shareType 0 分享给好友（会话），1 分享到朋友圈。
 */
public class WXShare {
    //微信开放平台为本应用分配的 AppID（设置项，发布前填入申请到的 AppID）
    public static final String WEIXIN_APP_ID = "wx0000000000000000";

    private static final int THUMB_SIZE = 150;

    private static WXShare mInstance;
    private Context mContext;
    private IWXAPI mWXApi;

    private WXShare(Context context) {
        // Uses the application context, so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
        mWXApi = WXAPIFactory.createWXAPI(mContext, WEIXIN_APP_ID, true);
        mWXApi.registerApp(WEIXIN_APP_ID);
    }

    public static WXShare getInstance(Context context) {
        // Only the first caller's context is used; later context arguments are ignored once the
        // instance exists.
        if (mInstance == null) {
            mInstance = new WXShare(context);
        }
        return mInstance;
    }

    //网页分享的内容
    public ShareContentWebpage getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url, pictureResource);
    }

    //分享到微信：0 好友，1 朋友圈
    public void shareByWebchat(ShareContentWebpage shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.content;

        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.pictureResource);
        // Scaled to 150 by 150 whatever the source proportions.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction tag distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // 1 selects the timeline; 0 or any other value goes to the chat session.
        req.scene = (shareType == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * Its private fields are read directly by shareByWebchat, which Java allows within the same
     * top-level class.
     */
    public static class ShareContentWebpage {
        private String title;
        private String content;
        private String url;
        private int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }
    }
}
