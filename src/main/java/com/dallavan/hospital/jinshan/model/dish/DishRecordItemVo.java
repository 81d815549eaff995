/*
 * One dish line of an order record: order number, dine date, serial number, name, quantity, price
 * and dine time, all as strings.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * 订餐记录详情列表的子项
 */

public class DishRecordItemVo extends BaseVo {
    public String ordernumber;
    public String dinedate;
    public String dishSerialNumber;
    public String dishName;
    public String dishQuantity;
    public String dishPrice;
    public String dineTime;
}
