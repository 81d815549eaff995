/*
 * A dish that can be ordered, with the count the user has chosen. The custom equals and hashCode
 * let it serve as a HashMap key, as ShopCartVo uses it, so adding the same dish again raises one
 * count instead of creating another entry.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class DishItemVo extends BaseVo {
    public String dishName;
    public String dishPrice;
    public String dishSerialNumber;//菜品编号
    public String foodKind;//菜品种类,多菜or套餐
    /**
     * Changing this does not affect map lookups, because equals and hashCode ignore it.
     */
    public int number=0;//菜单订餐下的具体菜所选份数

    public DishItemVo() {}

    public DishItemVo(String dishName, String dishPrice, String dishSerialNumber, String foodKind) {
        this.dishName = dishName;
        this.dishPrice = dishPrice;
        this.dishSerialNumber = dishSerialNumber;
        this.foodKind = foodKind;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getDishPrice() {
        return dishPrice;
    }

    public void setDishPrice(String dishPrice) {
        this.dishPrice = dishPrice;
    }

    public String getDishSerialNumber() {
        return dishSerialNumber;
    }

    public void setDishSerialNumber(String dishSerialNumber) {
        this.dishSerialNumber = dishSerialNumber;
    }

    public String getFoodKind() {
        return foodKind;
    }

    public void setFoodKind(String foodKind) {
        this.foodKind = foodKind;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    //重写equals()以及hashCode()，确保在存入Map集合时候的无重复键值
    @Override
    public boolean equals(Object obj) {
        if (obj==this){
            return true;
        }
        if (obj instanceof DishItemVo){
            DishItemVo vo= (DishItemVo) obj;
            // dishName is called on directly and must not be null here. Price, serial number and
            // kind go through sameText, which accepts null on either side. Two dishes match only
            // if all four fields match.
            return this.dishName.equals(vo.dishName) &&sameText(dishPrice,vo.dishPrice) &&sameText(dishSerialNumber,vo.dishSerialNumber) &&sameText(foodKind,vo.foodKind);
        }
        return false;
    }

    //按内容比较字符串，允许为null
    private static boolean sameText(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public int hashCode() {
        // Uses only name and price, both of which equals also compares, so equal dishes get equal
        // hashes as HashMap requires. Both fields must be non-null.
        return dishName.hashCode()+dishPrice.hashCode();

    }

}
