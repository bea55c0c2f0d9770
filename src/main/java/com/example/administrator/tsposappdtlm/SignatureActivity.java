/*
 * Collects a handwritten signature in landscape, shrinks and saves it to a file, and uploads it
 * with the user's phone number through HttpUtils.PostFile. The upload reports back through
 * myhandler with what 801 on success and 802 on failure. On success the returned path is stored in
 * Global.openId and MainActivity replaces this screen. On Android M and later, storage permissions
 * are requested when the screen is created. Pressing back twice within two seconds ends the whole
 * process.
 */
package com.example.administrator.tsposappdtlm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureActivity extends BaseActivity {

    private SignatureView signatureView;
    private TextView tvClear;
    private Button btnNext;
    private DBUtil dbUtil;
    /**
     * Storage permissions are checked at startup because the signature image is written to a file
     * before it is uploaded.
     */
    String[] permissions = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        InitToolbar();
        // Used by myhandler to parse the upload reply and the JSON nested in its data field.
        dbUtil=new DBUtil();
        signatureView = (SignatureView) findViewById(R.id.signature);
        tvClear = (TextView) findViewById(R.id.tvclear);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signatureView.clear();
            }
        });
        btnNext=(Button)findViewById(R.id.btnnext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping next does nothing while the signature view reports no signature.
                if(!signatureView.isSigned()){
                    return ;
                }

                Bitmap bitmap = signatureView.saveToBitmap(false, 0);
                if(bitmap == null){

                    return ;
                }

                // Each failure on the way to a file, whether a null bitmap or a null saved file,
                // returns silently with no message.
                bitmap = PublicFunction.ResizeBitmap(bitmap,240);
                File imageFile=PublicFunction.SaveBitmap(bitmap);
                if (imageFile==null)
                {
                    return;
                }

                // The phone number comes from Global.UserPhone and must be set before this screen
                // is used.
                Map<String,String> params=new HashMap<>();
                params.put("phone",Global.UserPhone);
                params.put("type","6");
                HttpUtils.PostFile("uploadImage",params,imageFile,myhandler,801,802);

            }
        });
        // Runtime permissions exist only from Android M, so older versions skip the request.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            initPermission();
        }


    }
    /**
     * mPermissionList only records which permissions are still missing, to decide whether a
     * request is needed at all.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The full permissions array is requested, not only the missing entries collected
            // above.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    private void InitToolbar() {
        // The orientation is set before the toolbar is measured; onDestroy sets it back to
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The toolbar is made taller by the status bar height, so its content still fits below a
        // status bar drawn over it.
        params.height += nStatusBarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);
    }

    /*** 保存bitmap图片到手机上 */
    public File saveMyBitmap(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        String fileName = null;
        //默认图片名
        fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        // The name is the current time to the second, so two saves within the same second use the
        // same file and the second overwrites the first.
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outFile = new File(f + "//" + fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile));

            // JPEG at quality 100; after writing, the file is also added to the media store with
            // its file name as the title.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            //插入图库
            MediaStore.Images.Media.insertImage(this.getContentResolver(), outFile.getAbsolutePath(), fileName, null);
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return outFile;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the orientation back to portrait, since InitToolbar forced landscape for this
        // screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The 801 and 802 messages come from HttpUtils.PostFile, which is given these two codes for
     * success and failure.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                case 801: {
                    String result = (String) msg.obj;
                    Map<String,String> resultMap=dbUtil.JsonToMap(result);
                    String sCode= PublicFunction.GetMapValue(resultMap, "code");
                    String sMsg= PublicFunction.GetMapValue(resultMap,"msg");
                    // Only a code of "0" counts as success; any other code shows the server's
                    // message and keeps the user on this screen to try again.
                    if(!sCode.equals("0"))
                    {
                        PublicFunction.showToast(SignatureActivity.this,sMsg,true);
                        return;
                    }
                    // The data field holds JSON itself, so it is parsed a second time to read its
                    // path.
                    String sData= PublicFunction.GetMapValue(resultMap,"data");
                    Map<String,String> dataMap=dbUtil.JsonToMap(sData);
                    Global.openId=PublicFunction.GetMapValue(dataMap,"path");

                    Intent intent=new Intent(SignatureActivity.this,MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so back from MainActivity does not return to
                    // the signature.
                    finish();

                }
                break;


                case 802: {
                    // Only a message is shown; the drawn signature stays, so tapping next uploads
                    // it again.
                    PublicFunction.showToast(SignatureActivity.this,"签名上传失败，请重新上传！",true);
                }
                break;
                default:
                    break;
            }
        }
    };
    private long clickBackTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press records the time and shows a hint; a press within 2000 ms exits. For
            // example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the
            // hint again.
            if (System.currentTimeMillis() - clickBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                clickBackTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
