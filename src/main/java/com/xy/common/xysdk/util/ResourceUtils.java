/*
 * Looks a resource up by type and name in the host package.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

public class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
