package com.dallavan.hospital.jinshan.adapter.tree_adapter;

/**
 * <p/>
 * 描述：可伸缩RecyclerView展开折叠的不同情况
 */
public enum TreeRecyclerViewType {

    /**
     * 描述：展开所有ParentItem, 需要重新change:> ParentItem折叠, 则异步展开ChildItem
     */
    SHOW_ALL,

    /**
     * 描述：折叠所有ParentItem与ChildItem
     */
    SHOW_COLLAPSE_CHILDS,

    /**
     * 描述：默认情况, 展开所有ParentItem, 需要重新change:> ParentItem折叠, 则同步展开ChildItem
     */
    SHOW_DEFUTAL;
}
