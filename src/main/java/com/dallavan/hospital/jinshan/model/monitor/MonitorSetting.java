/*
 * Holds one monitoring menu entry: its id, icon, name and flag. getUnit maps the id to a unit
 * caption, and toJson writes the four fields.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorSetting extends AbsBaseVoSerializ {
    public int id;
    public int icon;// 图标
    public String name;// 名称界面名称
    public int flag;// 标志
    /**
     * ids 1, 2, 3 and 6 get a unit after the caption "单位：". id 4 gets the caption alone. id 5 and
     * every other id give an empty string.
     */
    public String getUnit() {
        switch (id) {
            case 1:
                return "单位：mmHg";
            case 2:
                return "单位：mmol/l";
            case 3:
                return "单位：kg";
            case 4:
                return "单位：";
            case 5:
                return "";
            case 6:
                return "单位：次/分";
            default:
                return "";
        }
    }

    /**
     * The arguments come in the order icon, name, flag, id, which differs from the field order, so
     * id comes last.
     */
    public MonitorSetting(int icon, String name, int flag, int id) {
        this.icon = icon;
        this.name = name;
        this.flag = flag;
        this.id = id;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    /**
     * The unit from getUnit is not written. With org.json, putting a null name removes the key, so
     * the output then has no "name" entry.
     */
    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("icon", icon);
            obj.put("name", name);
            obj.put("flag", flag);
        } catch (JSONException e) {
            // If put fails, the object built so far is still returned.
            e.printStackTrace();
        }
        return obj;
    }
}
