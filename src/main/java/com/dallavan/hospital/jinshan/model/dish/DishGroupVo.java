/*
 * Dishes of one foodType, grouped in mDishList as DishItemVo entries.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class DishGroupVo extends BaseVo {
    public String foodType;
    public List<DishItemVo> mDishList;
}
