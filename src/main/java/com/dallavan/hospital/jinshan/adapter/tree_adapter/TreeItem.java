package com.dallavan.hospital.jinshan.adapter.tree_adapter;

/**
 * <p/>
 * 描述：可伸缩RecyclerView中的子项。ParentItem 通过 getChilds 返回它们，
 *      TreeItemManager 在展开、折叠时添加、移除它们的View。具体的项继承此类。
 */
public abstract class TreeItem {
}
