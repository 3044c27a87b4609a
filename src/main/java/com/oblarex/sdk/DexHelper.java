/*
 * Calls a public method on the getInstance() result of PluginService by reflection. The Activity
 * overload switches the stored class loader to that activity's loader, and later calls keep using
 * it. Before that, the loader that loaded DexHelper is used. Any failure, such as a missing class
 * or method, is logged and swallowed.
 */
package com.oblarex.sdk;

import android.app.Activity;

import java.lang.reflect.Method;

/** 通过反射调用插件PluginService中的同名方法（插件随应用打包，使用应用自身的类加载器） */
public class DexHelper {
    private static final String PLUGIN_SERVICE = "com.oblarex.plugin.helper.PluginService";
    private static DexHelper mInstance;
    private ClassLoader mClassLoader = DexHelper.class.getClassLoader();

    private DexHelper() {
    }

    public static DexHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DexHelper();
        }
        return mInstance;
    }

    public void doSdkMethod(Activity activity, String methodName, Class[] types, Object... args) {
        mClassLoader = activity.getClassLoader();
        doSdkMethod(methodName, types, args);
    }

    public void doSdkMethod(String methodName) {
        doSdkMethod(methodName, new Class[]{});
    }

    public void doSdkMethod(String methodName, Class[] types, Object... args) {
        try {
            Class<?> service = mClassLoader.loadClass(PLUGIN_SERVICE);
            Object instance = service.getMethod("getInstance").invoke(null);
            Method method = service.getMethod(methodName, types);
            // types must match the declared parameter types exactly, or getMethod finds nothing.
            method.invoke(instance, args);
        } catch (Exception e) {
            Logger.w("doSdkMethod " + methodName + " failed: " + e);
            e.printStackTrace();
        }
    }
}
