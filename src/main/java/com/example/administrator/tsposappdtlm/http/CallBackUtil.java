/*
 * Abstract HTTP callback that moves results onto the Android main thread. success posts the
 * response map to onResponse. onError first turns connection and timeout exceptions into fixed
 * messages, then posts the text to onFailure.
 */
package com.example.administrator.tsposappdtlm.http;

import android.os.Handler;
import android.os.Looper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 回调接口的封装 回调到主线程
 */
public abstract class CallBackUtil {
    /**
     * Shared by all instances and bound to the main looper, so onResponse and onFailure run on the
     * UI thread whatever thread calls success or onError.
     */
    static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求成功回调
     */
    public void success(final Map<String, String> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(response);
            }
        });
    }

    /**
     * 请求失败回调
     */
    public void onError(final Exception e) {
        // Other exception types keep their own message, which can be null.
        String errMsg = e.getMessage();
        if (e instanceof ConnectException) {
            errMsg = "网络异常";
        } else if (e instanceof SocketTimeoutException) {
            errMsg = "连接超时";
        }
        // The anonymous Runnable below needs a final copy of the chosen message.
        final String finalErrMsg = errMsg;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(finalErrMsg);
            }
        });
    }

    // 请求回调成功
    protected abstract void onResponse(Map<String, String> response);

    // 请求失败
    protected abstract void onFailure(String errMsg);
}
