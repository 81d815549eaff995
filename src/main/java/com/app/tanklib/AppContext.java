/*
 * Holds one static application Context so code without a Context can reach it through getContext;
 * BaseApplication sets it during attach and again at creation.
 */
package com.app.tanklib;

import android.content.Context;

/**
 * 全局的应用Context，由BaseApplication在启动时设置
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 返回应用的Context（即Application本身）
     */
    public static Context getContext() {
        return context;
    }
}
