/*
 * Resolves resource ids by name at run time through getIdentifier, searching the package of the
 * given context.
 */
package com.midevio.sdk.util;

import android.content.Context;

/**
 * Looks up a resource by type and name in the host app's package; 0 when there is none.
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
