package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户满意度
 */
public class SatisfiedVo extends AbsBaseVoSerializ {
    /**  评价订单id */
    public String eid;
    /**  预约消息id */
    public String yyid;
    /**  用户id */
    public String uid;
    /**  医生姓名 */
    public String doctorname;
    /**  医生头像 */
    public String header;
    /**  科室名称 */
    public String deptname;
    /**  院区名 */
    public String orgname;
    /**  性别 0:男 1:女 */
    public int sexcode;
    /**  职称 */
    public String professionaltitle;
    /**  工作日期 */
    public long workdate;
    /**  效果等级 */
    public int effect;
    /**  态度等级 */
    public int attitude;
    /**  喜欢 */
    public int love;
    /**  评价内容 */
    public String content;
    /**  状态 1:待评价 2:已评价 */
    public int status;

    /**
     * Reads nothing, so the rating fields stay 0 and status stays 0, which is neither 1 nor 2.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        // Always null; callers must handle that.
        return null;
    }
}
