package com.app.tanklib.view.loading;

import android.view.View;

/**
 * 在内容视图和状态视图（加载中、空数据、错误）之间切换。
 * 定义为抽象类而不是接口：这样 new LoadViewHelper(findViewById(id)) 只匹配 LoadViewHelper(View)。
 */
public abstract class IVaryViewHelper {

    /**
     * 用布局layoutId生成一个状态视图
     */
    public abstract View inflate(int layoutId);

    /**
     * 用view替换内容视图显示
     */
    public abstract void showLayout(View view);

    /**
     * 恢复显示原来的内容视图
     */
    public abstract void restoreView();
}
