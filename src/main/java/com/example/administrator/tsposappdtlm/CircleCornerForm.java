/*
 * Rounds picture corners during Picasso loads.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of the picture with HomeFragment.toRoundCornerImage.
 */
public class CircleCornerForm implements Transformation {
    private static final int CORNER = 20;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = HomeFragment.toRoundCornerImage(source, CORNER);
        // Picasso expects the source to be recycled when a new bitmap is returned, and not when
        // the same one is.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The cache key includes the corner value, so a different CORNER keeps its cached results
        // apart.
        return "circlecorner" + CORNER;
    }
}
