/*
 * One dish line of a submitted order, linked to it by ordernumber. The quantity is an int, while
 * the price stays a string.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class DishSubmitDetailVo extends BaseVo {
    public String ordernumber;//单号

    public String foodkind; //餐种名称
    public String dishserialnumber;//菜品编码
    public String dishname;//菜品名称
    public String dishprice;//菜品价格
    public int dishquantity;
    public int flag;//就餐时间
    public String dineTime;

}
