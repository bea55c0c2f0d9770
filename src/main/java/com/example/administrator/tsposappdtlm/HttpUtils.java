package com.example.administrator.tsposappdtlm;

import android.os.Handler;

import com.example.administrator.tsposappdtlm.http.CallBackUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步请求服务器 (OkHttp). Every request is one POST to Global.sServerUrl; the reply is
 * {"code", "msg", "data"}.
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client = new OkHttpClient();

    /**
     * Posts the envelope map as a JSON body. Code "0" hands the data object's keys to success
     * (nested arrays and objects as JSON text); any other code gives onError with msg.
     */
    public static void Post(Map<String, Object> params, final CallBackUtil callBack) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params).toString());
        Request request = new Request.Builder().url(Global.sServerUrl).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sResult = response.body().string();
                try {
                    JSONObject result = new JSONObject(sResult);
                    if (!"0".equals(result.optString("code"))) {
                        callBack.onError(new Exception(result.optString("msg")));
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = data.get(key);
                            map.put(key, value == JSONObject.NULL ? null : value.toString());
                        }
                    }
                    callBack.success(map);
                } catch (JSONException e) {
                    callBack.onError(e);
                }
            }
        });
    }

    /**
     * Uploads a file as multipart: part "data" holds the envelope
     * {"type","method","flag","data":params} as JSON text, part "file" the file. The reply body
     * goes to the handler as a String with okWhat; an IO failure sends failWhat.
     */
    public static void PostFile(String method, Map<String, String> params, File file,
                                final Handler handler, final int okWhat, final int failWhat) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", Global.CurCompanyType);
        map.put("method", method);
        map.put("flag", "android");
        map.put("data", params);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", new JSONObject(map).toString())
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(Global.sServerUrl).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(failWhat);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sResult = response.body().string();
                handler.sendMessage(handler.obtainMessage(okWhat, sResult));
            }
        });
    }
}
