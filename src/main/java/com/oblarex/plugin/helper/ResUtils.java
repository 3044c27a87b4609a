/*
 * Looks up a resource id by name and type in the app's own package; an unknown name gives 0.
 */
package com.oblarex.plugin.helper;

import android.content.Context;

/** 插件资源按名称查找（资源位于应用包名下） */
public class ResUtils {

    public static int getResById(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
