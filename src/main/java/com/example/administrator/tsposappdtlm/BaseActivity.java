/*
 * Base activity that gives every subclass a LoadingDialog, created in onCreate and so null until
 * super.onCreate has run, and that releases LoadingUtil's dialog for this activity before the
 * platform's onDestroy runs.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.tsposappdtlm.http.LoadingDialog;

public class BaseActivity extends AppCompatActivity {
    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        LoadingUtil.Dialog_release(this);
        super.onDestroy();
    }
}
