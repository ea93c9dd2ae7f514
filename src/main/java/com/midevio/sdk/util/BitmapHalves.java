/*
 * Cuts a bitmap into its left and right halves and wraps each in a BitmapDrawable.
 */
package com.midevio.sdk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The left or right half of a bitmap (the float ball docked to an edge shows half of its icon).
 */
public class BitmapHalves {

    public static Drawable getLeftHalf(Bitmap bitmap) {
        int half = bitmap.getWidth() / 2;
        return new BitmapDrawable(Resources.getSystem(), Bitmap.createBitmap(bitmap, 0, 0, half, bitmap.getHeight()));
    }

    public static Drawable getRightHalf(Bitmap bitmap) {
        // With an odd width the right half gets the extra column. A width of 49 gives a left half
        // of 24 px (columns 0–23) and a right half of 25 px (columns 24–48).
        int half = bitmap.getWidth() / 2;
        return new BitmapDrawable(Resources.getSystem(),
                Bitmap.createBitmap(bitmap, half, 0, bitmap.getWidth() - half, bitmap.getHeight()));
    }
}
