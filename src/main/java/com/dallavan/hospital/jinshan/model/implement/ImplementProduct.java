/*
 * Holds one product record for an organization: text codes and labels, two optional month values
 * and two double amounts.
 */
package com.dallavan.hospital.jinshan.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImplementProduct extends AbsBaseVoSerializ{

    public String ymbm;
    public String ymmc;
    public String ymlb;
    public String ymjs;
    public long id;
    /**
     * emonth and bmonth are boxed Integer, so an absent value stays null instead of reading as 0.
     */
    public Integer emonth;
    public Integer bmonth;
    public double ckjg;
    public double sjjg;
    public long orgid;
    public String orgname;
    public String xsmc;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
