/*
 * isEmpty treats null and "" as empty; numberFormat groups thousands with the default locale's
 * separator, e.g. 1234567 as "1,234,567".
 */
package com.midevio.sdk.util;

import java.text.DecimalFormat;

public final class StringUtils {

    public final static DecimalFormat numberFormat = new DecimalFormat("###,###");

    public StringUtils() {
    }


    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
