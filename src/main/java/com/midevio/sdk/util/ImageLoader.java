/*
 * Loads an image URL into a Bitmap with Glide and passes the result to a caller-supplied callback
 * instead of a view. Both the fetched data and the decoded resource are cached on disk, and no
 * transition animation is applied.
 */
package com.midevio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    public interface BitmapLoadListener {

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed(Drawable errorDrawable);
    }

    public static void loadBitmap(final Context context, final String imageUrl, final BitmapLoadListener listener) {
        RequestOptions mRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
        Glide.with(context).asBitmap().load(imageUrl).apply(mRequestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The listener is called without a null check, so callers must always pass one.
                listener.onBitmapLoaded(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                listener.onLoadFailed(errorDrawable);
            }
        });
    }
}
