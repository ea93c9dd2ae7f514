package com.midevio.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageLoader {
    public interface BitmapLoadListener {

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed(Drawable errorDrawable);
    }

    public static void loadBitmap(final Context context, final String imageUrl, final BitmapLoadListener listener) {
        o1.e_2 mRequestOptions = new o1.e_2().h(x0.i_2.a).d();
        r0.c_2.u(context).b().o(imageUrl).a(mRequestOptions).i(new p1.f_2<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, q1.b_2<? super Bitmap> transition) {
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
