/*
 * Shopping cart that keeps a count for each dish in a HashMap keyed by DishItemVo, along with a
 * running item count and total price. addShoppingSingle, subShoppingSingle and clear each update
 * the map and both totals together. Callers must go through them so that the totals always match
 * the map. Set-meal dishes, marked by one fixed foodKind value, are limited to one in the cart by
 * shoppingGroupAccount.
 */
package com.dallavan.hospital.jinshan.model.dish;

import android.util.Log;

import com.dallavan.hospital.jinshan.model.base.BaseVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShopCartVo extends BaseVo {

    private int shoppingAccount =0;//菜品数(点菜或者套餐都算一份)

    private double shoppingTotalPrice=0;//总价

    private int shoppingGroupAccount =0;//套餐数（因为套餐只能点一份故需要维护该字段）

    /**
     * Keys depend on DishItemVo equality, so equal dishes share one count. getShoppingSingleMap
     * returns this live map rather than a copy.
     */
    private Map<DishItemVo,Integer> shoppingSingle=new HashMap<>();//点菜

    public boolean addShoppingSingle(DishItemVo newVo){

        // getFoodKind must be non-null, or this call throws.
        if (newVo.getFoodKind().equals("套餐菜")){
            if (shoppingGroupAccount < 1){
                shoppingSingle.put(newVo, 1);
                shoppingGroupAccount=1;
                // Double.valueOf throws if the price text is not numeric. The price is added once
                // per unit, so adding a 12.5 dish twice gives 25.0.
                shoppingTotalPrice+=Double.valueOf(newVo.getDishPrice());
                shoppingAccount++;
                return true;
            }else {
                // The cart stays unchanged when a second set meal is refused.
                ToastUtil.showShortToast("套餐只能选择一种");
                return false;
            }
        }else{
            int number =0;
            //因为DishItemVo重写过equals()和hashCode()方法，所以这里不可能出现多个相同键值
           if (shoppingSingle.containsKey(newVo)){
               number=shoppingSingle.get(newVo);
           }
            number++;
            shoppingSingle.put(newVo,number);
            Log.e("TAG", "addShoppingSingle: "+shoppingSingle.get(newVo));
            shoppingTotalPrice+=Double.valueOf(newVo.getDishPrice());
            shoppingAccount++;
            return true;
        }
    }
    public boolean subShoppingSingle(DishItemVo newVo){
         // Removing a set meal that is in the cart frees the single set-meal slot for the next
         // add.
         if (newVo.foodKind.equals("套餐菜") && shoppingSingle.containsKey(newVo)){
             shoppingGroupAccount=0;
         }
        int number =0;
        if (shoppingSingle.containsKey(newVo)){
            number=shoppingSingle.get(newVo);
        }
        // A dish that is not in the cart leaves number at 0, so the method returns false and the
        // totals are untouched.
        if (number>0){
            number--;
            //如果减到0了 清除该键值对
            shoppingSingle.put(newVo,number);
            if (number==0){
                shoppingSingle.remove(newVo);
            }
            shoppingTotalPrice-=Double.valueOf(newVo.getDishPrice());
            shoppingAccount--;
            return true;
        }else {
           return false;
        }

    }

    public void clear(){
        shoppingAccount =0;
        shoppingTotalPrice=0;
        shoppingGroupAccount =0;
        shoppingSingle.clear();
    }

    /**
     * Returns the same value as getShoppingAccount.
     */
    public int getDishAccount() {
        return shoppingAccount;
    }

    public int getShoppingAccount() {
        return shoppingAccount;
    }

    public double getShoppingTotalPrice() {
        return shoppingTotalPrice;
    }

    public Map<DishItemVo, Integer> getShoppingSingleMap() {
        return shoppingSingle;
    }
}
