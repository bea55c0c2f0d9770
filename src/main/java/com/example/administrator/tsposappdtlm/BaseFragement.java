/*
 * Abstract lazy-loading fragment: onCreateView inflates getLayoutId, calls initView, then asks
 * prepareGetData for a first fetch. Subclasses supply the three hooks, and prepareGetData can be
 * called again later with true to refetch.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragement extends Fragment {
    protected Context mContext;
    protected View mView;
    protected boolean isViewInitiated;
    private boolean isDataInitiated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), container, false);
        isViewInitiated = true;
        initView();
        prepareGetData(false);
        return mView;
    }

    //视图已创建且数据未加载(或强制刷新)时加载数据
    public boolean prepareGetData(boolean forceUpdate) {
        // Before onCreateView has run this returns false and fetches nothing; after the first
        // fetch, only forceUpdate set to true fetches again.
        if (isViewInitiated && (!isDataInitiated || forceUpdate)) {
            getDataFromServer();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    protected abstract void initView();

    protected abstract void getDataFromServer();

    protected abstract int getLayoutId();
}
