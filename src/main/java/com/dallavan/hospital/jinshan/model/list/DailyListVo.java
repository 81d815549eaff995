/*
 * Holds one inpatient's daily cost list. It carries header fields and money totals, and costs are
 * nested two levels deep: ListMainCostVo groups, each holding ListCostVo items.
 */
package com.dallavan.hospital.jinshan.model.list;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyListVo extends AbsBaseVoSerializ {

    public String patientName;//患者姓名
    public String bedNumber;//床号
    public String departmentName;//科室名称
    public String inHospitalRecordNumber;//住院号码
    /**
     * The list starts as an empty ArrayList, so callers can add groups without a null check.
     */
    public List<ListMainCostVo> mainCostList = new ArrayList<>();//费用明细
    public String inDate;//入院日期
    public String outDate;//结算日期
    /**
     * The totals are stored as given and are not recomputed from mainCostList.
     */
    public double totalCost;//费用合计
    public double credit;//预存金额合计(已退服)
    public double totalFee;//自付金额合计(已退服)
    public double balance;//余额

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
