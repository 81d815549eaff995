package com.dallavan.hospital.jinshan.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 住院总费用
 */

public class PayDetailVo extends AbsBaseVoSerializ {
    /**
     * Cost summary for one department and doctor. totalCost is a double, the per-category lines
     * are in detailsItems, and the total row has its own name and remark.
     */
    public String departmentName;
    public String doctorName;
    public double totalCost;
    public List<PayDetailItemVo> detailsItems;
    public String costname; //总计
    public String costRemark;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
