// Stand-in for compat.DrawableUtil: a drawable resource of the given context, themed (ContextCompat.getDrawable).
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

public class DrawableUtil {
    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
