/*
 * Lets the user pick a gallery image as the avatar: the picker's result is decoded, scaled by
 * ResizeBitmap with 240, saved to a file and uploaded as "uploadImage" through HttpUtils.PostFile.
 * The reply comes back on myhandler, which on code "0" stores the returned path in
 * Global.userHeaderImage, refreshes MineFragment and closes the screen.
 */
package com.example.administrator.tsposappdtlm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换头像: 从相册选一张图片，缩放到宽240后上传，成功后更新"我的"页面的头像
 */
public class ImagePickActivity extends ToolbarActivity {
    /**
     * Request code matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    private Button butPick;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        InitToolbar();

        dbUtil = new DBUtil();
        butPick = (Button) findViewById(R.id.butpick);
        butPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickImage();
            }
        });
        //保存图片需要存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    public void PickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers a cancelled pick too, where data can be null, so it must come before
        // data.getData().
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(data.getData());
            // Yields null for a stream that is not a decodable image; that case ends the flow
            // below.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        bitmap = PublicFunction.ResizeBitmap(bitmap, 240);
        File file = PublicFunction.SaveBitmap(bitmap);
        if (file == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", Global.UserPhone);
        params.put("type", "1");
        // Shown only after every early return above, so no path opens the dialog without a reply
        // coming to close it.
        LoadingUtil.Loading_show(ImagePickActivity.this);
        // PostFile wraps params with Global.CurCompanyType, the method name and a flag; any HTTP
        // reply, even one with an error code, arrives as 801 with the raw body, and only an IO
        // failure gives 802.
        HttpUtils.PostFile("uploadImage", params, file, myhandler, 801, 802);
    }

    /**
     * Created on the UI thread, so OkHttp's background callbacks are handed back to it before
     * views are touched.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 801: {
                    LoadingUtil.Dialog_close();
                    String result = (String) msg.obj;
                    Map<String, String> resultMap = dbUtil.JsonToMap(result);
                    String sCode = PublicFunction.GetMapValue(resultMap, "code");
                    // On a nonzero code the screen stays open so another image can be picked.
                    if (!sCode.equals("0")) {
                        PublicFunction.showToast(ImagePickActivity.this, PublicFunction.GetMapValue(resultMap, "msg"), true);
                        return;
                    }
                    //data 是 JSON 文本，再解析一次得到 path
                    Map<String, String> dataMap = dbUtil.JsonToMap(PublicFunction.GetMapValue(resultMap, "data"));
                    Global.userHeaderImage = PublicFunction.GetMapValue(dataMap, "path");
                    // Uses the static MineFragment instance, which exists once MainActivity has
                    // added its fragments.
                    MineFragment.minefragment.FreshUserPic(Global.userHeaderImage);
                    finish();
                }
                break;
                case 802:
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ImagePickActivity.this, "头像上传失败，请重新上传！", true);
                    break;
            }
        }
    };
}
