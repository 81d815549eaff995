/*
 * Order request holding the chosen dishes and a dineTime, which defaults to the string "0".
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class DishVo extends BaseVo {
    //份数dishquantity
    //菜ID列表menuDetail
    //就餐时间dineTime
    //菜品编号dishserialnumber[]
    //菜品名称dishname[]
    //菜品类别foodkind[]
    public String dineTime="0";

    public List<DishItemVo> menuDetail;

}
