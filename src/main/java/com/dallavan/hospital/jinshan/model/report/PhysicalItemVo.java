/*
 * One group of physical exam results: a name, summary, int layout and record status, plus its
 * PhysicalItemChildVo lines; recordStatus is an int here but a string in each child.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalItemVo extends AbsBaseVoSerializ {

    public String itemName;
    public String groupSummary;
    public int layout;
    public int recordStatus;
    public List<PhysicalItemChildVo> items;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
