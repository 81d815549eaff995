package com.dallavan.hospital.jinshan.adapter.tree_adapter;

import java.util.List;

/**
 * <p/>
 * 描述：ParentItem作为RecyclerView.Adapter 和 TreeItem 的管理者, 负责它们之间的通信
 */
public interface ParentItem {
    /**
     * 描述：判断当前ParentItem是否可展开或伸缩
     */
    public boolean canExpandOrCollapse();


    /**
     * 描述：添加或删除ChildItem后更新
     */
    public void onExpand();


    /**
     * 描述：添加或删除ChildItem后更新
     */
    public void onCollapse();


    /**
     * 描述：返回ChildItem列表
     */
    public List<TreeItem> getChilds();
}
