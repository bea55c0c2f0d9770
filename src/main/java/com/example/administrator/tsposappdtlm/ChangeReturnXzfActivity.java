/*
 * Return-rate variant of the policy edit form that reuses its save flow.
 */
package com.example.administrator.tsposappdtlm;

/**
 * 修改下级代理商的返现：ChangePriceXzfActivity 的页面，编辑 mMapPrice 中的返现键。
 */
public class ChangeReturnXzfActivity extends ChangePriceXzfActivity {

    /**
     * Runs after the parent's field initializers, so these replace the defaults before onCreate
     * reads them.
     */
    public ChangeReturnXzfActivity() {
        mLayoutId = R.layout.activity_change_return_xzf;
        mKeys = new String[]{"returnOne", "returnTwo", "returnThree"};
        mEditIds = new int[]{R.id.editreturnone, R.id.editreturntwo, R.id.editreturnthree};
    }
}
