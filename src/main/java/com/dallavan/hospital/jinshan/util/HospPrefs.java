/*
 * Keeps a per-key history of chosen hospitals in TPreferences as one JSON array string. saveHosp
 * reads the list through getSaved, drops the older entry for the same hospital, puts the new one
 * first and writes the whole list back. clearSaved empties the key. The singleton holds no list of
 * its own, so each call reads or writes the stored text.
 */
package com.dallavan.hospital.jinshan.util;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.model.HospVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 各业务选过的医院记录，按业务的键（如"hospHistoryAppoint"）以JSON数组存在TPreferences里，最近选的在最前
 */
public class HospPrefs {
    private static HospPrefs instance;

    public static synchronized HospPrefs getInstance() {
        if (instance == null) {
            instance = new HospPrefs();
        }
        return instance;
    }

    /**
     * 记下选中的医院：放到最前面，同id的旧记录去掉
     */
    public void saveHosp(HospVo hosp, String key) {
        if (hosp == null) {
            return;
        }
        List<HospVo> history = getSaved(key);
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // checked.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).id == hosp.id) {
                history.remove(i);
            }
        }
        history.add(0, hosp);
        TPreferences.getInstance().setStringData(key, JSON.toJSONString(history));
    }

    /**
     * 读取记录，没有时返回空列表
     */
    private List<HospVo> getSaved(String key) {
        String text = TPreferences.getInstance().getStringData(key);
        List<HospVo> history = null;
        if (!StringUtil2.isEmpty(text)) {
            try {
                history = JSON.parseArray(text, HospVo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Text that fails to parse is logged and treated like no history, so the next save starts
        // a fresh list; the caller always gets a modifiable ArrayList.
        return history != null ? new ArrayList<HospVo>(history) : new ArrayList<HospVo>();
    }

    /**
     * 删除该键的记录（退出登录时）
     */
    public void clearSaved(String key) {
        TPreferences.getInstance().setStringData(key, null);
    }
}
