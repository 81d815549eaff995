package com.dallavan.hospital.jinshan.adapter.tree_adapter;

/**
 * <p/>
 * 描述：TreeItemManager作为RecyclerView.Adapter 和 TreeItem 的View管理者,
 *      负责它们之间的ViewHolder之间的交互
 */
public interface TreeItemManager {

    /**
     * 描述：当TreeItem展开并添加View时被调用
     */
    public void addView(TreeItem treeItem);

    /**
     * 描述：当TreeItem折叠并移除View时被调用
     */
    public void removeView(TreeItem treeItem);

    /**
     * 描述：更新视图，刷新所有View
     */
    public void updateView();
}
