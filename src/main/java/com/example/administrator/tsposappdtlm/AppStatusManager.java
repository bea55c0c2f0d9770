/*
 * Lazily created, process-wide singleton that holds one integer launch status, which stays -1
 * until it is set. getInstance is synchronized, so concurrent first calls still get one shared
 * instance.
 */
package com.example.administrator.tsposappdtlm;

public class AppStatusManager {
    private static AppStatusManager appStatusManager;
    //1: 已从LogoActivity正常启动
    private int appStatus = -1;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (appStatusManager == null) {
            appStatusManager = new AppStatusManager();
        }
        return appStatusManager;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
