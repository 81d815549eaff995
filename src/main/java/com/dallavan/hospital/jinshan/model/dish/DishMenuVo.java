/*
 * A named menu holding a list of DishItemVo. The constructor takes a raw List and keeps that same
 * reference without copying it. Any later changes by the caller therefore show through
 * getDishItemVoList.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class DishMenuVo extends BaseVo {
    private String menuName;
    private List<DishItemVo> mDishItemVoList;

    public DishMenuVo(String menuName, List dishItems) {
        this.menuName = menuName;
        this.mDishItemVoList = dishItems;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public List<DishItemVo> getDishItemVoList() {
        return mDishItemVoList;
    }

    public void setDishItemVoList(List<DishItemVo> dishItems) {
        this.mDishItemVoList = dishItems;
    }
}
