/*
 * Holds a message summary. getName derives a display label from the kinds code rather than from
 * the name field.
 */
package com.dallavan.hospital.jinshan.model.message;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

public class MsgVo extends AbsBaseVoSerializ {
    public int kinds;//1.系统消息 2.业务消息
    public String name;
    public long date;
    public int count;
    public String content;//内容


    /**
     * The label is chosen from kinds alone. For example, 12 gives 咨询 and 10 gives 公告. Any code not
     * listed, including the default 0, gives an empty string.
     */
    public String getName() {
        switch (kinds) {
            case 1:
                return "系统消息";
            case 2:
                return "业务消息";
            case 10:
                return "公告";
            case 12:
                return "咨询";
            case 19:
                return "其他";
        }

        return "";
    }


    @Override
    public void buideJson(JSONObject json) {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
