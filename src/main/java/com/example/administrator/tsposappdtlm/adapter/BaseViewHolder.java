package com.example.administrator.tsposappdtlm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row helper for list adapters. It inflates one row layout, caches the row's child views by
 * id, and is stored as the row view's tag so a recycled row brings its holder back.
 */
public class BaseViewHolder {

    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;


    public BaseViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();

        // Passing the parent gives the row correct layout params, but attachToRoot is false
        // because the list attaches the returned view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        mPosition = position;

        //设置tag到convertView上，方便进行ViewHolder复用
        mConvertView.setTag(this);
    }


    /**
     * 通过viewHolder获取组件
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static BaseViewHolder get(Context context, View convertView, ViewGroup parent,
                                     int layoutId, int position) {
        // A null convertView means the list has no recycled row to hand back, so a new row is
        // inflated.
        if (convertView == null) {
            return new BaseViewHolder(context, parent, layoutId, position);
        }
        // A reused row returns the holder set in the constructor, moved to its new position.
        BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }


    /**
     * 通过id获取控件
     * @param viewId
     * @param <T>
     * @return
     */
    public  <T extends View> T getView(int viewId) {
        // Each id goes through findViewById only once; later calls read the SparseArray.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the view's real class, otherwise a
        // ClassCastException is thrown where the result is assigned.
        return (T) view;
    }

    /**
     * 设置文字, 若是不使用XXXViewHolder来处理view的重用问题
     * @param viewId
     * @param text
     * @return
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        // Every setter returns this so calls can be chained on one holder.
        return this;
    }


    /**
     * 设置图片,传入的是资源
     * @param viewId
     * @param resId
     * @return
     */
    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }


    /**
     * 设置背景颜色
     * @param viewId
     * @param color
     * @return
     */
    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }


    /**
     * 设置背景
     * @param viewId
     * @param backgroundRes
     * @return
     */
    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }


    /**
     * 设置字体颜色
     * @param viewId
     * @param textColor
     * @return
     */
    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }


    /**
     * 设置图片,传入的是drawable
     * @param viewId
     * @param drawable
     * @return
     */
    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }


    /**
     * 设置透明度
     * @param viewId
     * @param value
     * @return
     */
    public BaseViewHolder setAlpha(int viewId, float value) {
        // View.setAlpha exists only from API 11. Older versions get the same look from a
        // zero-length animation whose end state is kept by setFillAfter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * 设置可见与不可见
     * @param viewId
     * @param visible
     * @return
     */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        // false uses GONE, so the view also gives up its layout space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Unlike setGone, false uses INVISIBLE, so the hidden view still takes its space.
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * 设置图片,传入的是bitmap
     * @param viewId
     * @param bm
     * @return
     */
    public BaseViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
