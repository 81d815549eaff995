/*
 * Holds one user's monitoring thresholds. MonBaseDataVo.isException reads them as the inclusive
 * ranges minsdp to sbp and mindbp to dbp, minsugar with midsugar or maxsugar, an upper bound for
 * weight and a lower bound for step.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonTarget extends AbsBaseVoSerializ {
    public long id;// 编号
    public long uid;// 用户Id
    public String createuser;// 创建用户
    public long createdate;// 创建时间
    public String updateuser;// 更新用户
    public long updatedate;// 更新时间
    public int sbp;// 血压高压指标
    public int dbp;// 血压低压指标
    public int step;// 运动(步数)指标
    public double weight;// 体重指标
    public double maxsugar;// 餐后血糖指标
    public double midsugar;// 餐前血糖指标
    public double minsugar;// 血糖下限
    /**
     * minsdp is the lower bound paired with sbp, and mindbp is paired with dbp.
     */
    public int minsdp;// 血压高压指标最小值
    public int mindbp;// 血压低压指标最小值
    /**
     * Boxed, so a missing height stays null.
     */
    public Integer height;// 身高

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
