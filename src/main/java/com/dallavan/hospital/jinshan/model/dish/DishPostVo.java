/*
 * Getter and setter holder for one dish line being posted. The food kind, serial number, name,
 * dine time and quantity are all strings.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class DishPostVo extends BaseVo {
    public String foodkind;
    public String dishserialnumber;
    public String dishname;
    public String dineTime;
    /**
     * The quantity is text, not a number, and callers must convert it themselves.
     */
    public String dishquantity;

    public String getFoodkind() {
        return foodkind;
    }

    public void setFoodkind(String foodkind) {
        this.foodkind = foodkind;
    }

    public String getDishserialnumber() {
        return dishserialnumber;
    }

    public void setDishserialnumber(String dishserialnumber) {
        this.dishserialnumber = dishserialnumber;
    }

    public String getDishname() {
        return dishname;
    }

    public void setDishname(String dishname) {
        this.dishname = dishname;
    }

    public String getDineTime() {
        return dineTime;
    }

    public void setDineTime(String dineTime) {
        this.dineTime = dineTime;
    }

    public String getDishquantity() {
        return dishquantity;
    }

    public void setDishquantity(String dishquantity) {
        this.dishquantity = dishquantity;
    }

    @Override
    public String toString() {
        // Prints, for example, DishPostVo{foodkind='a', dishserialnumber='b', dineTime='c',
        // dishquantity='1'}. The dishname field is not included, and null fields print as null, so
        // this suits logging more than parsing.
        return "DishPostVo{" +
                "foodkind='" + foodkind + '\'' +
                ", dishserialnumber='" + dishserialnumber + '\'' +
                ", dineTime='" + dineTime + '\'' +
                ", dishquantity='" + dishquantity + '\'' +
                '}';
    }
}
