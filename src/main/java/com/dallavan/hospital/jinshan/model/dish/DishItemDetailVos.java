/*
 * Dish name and price, both kept as plain strings.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class DishItemDetailVos extends BaseVo {
    public String name;//菜品名字
    public String price;//菜品价格




}
