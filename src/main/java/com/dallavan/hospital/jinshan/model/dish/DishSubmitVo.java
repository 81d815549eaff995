/*
 * A submitted meal order: header fields plus its lines in dishsList. orderTime is a long, and the
 * totals dishquantity and orderamount are ints.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class DishSubmitVo extends BaseVo {
    public String ordernumber;
    public long orderTime;//订单时间
    public String dinedate;//订餐日期
    public String inhospitalrecordnumber;//住院号
    public int invalidstatus;
    public int dishquantity;
    public int orderamount;
    public List<DishSubmitDetailVo> dishsList;
}
