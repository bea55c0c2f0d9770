// Stand-in for com.igexin.sdk.message.GTNotificationMessage (GeTui push SDK, not served by any registry):
// a notification that arrived or was clicked, built by the stand-in GTIntentService from its Intent.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String mTitle;

    public GTNotificationMessage(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
