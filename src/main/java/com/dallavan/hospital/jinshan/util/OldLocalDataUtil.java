/*
 * Stores hospital records as fastjson strings in TPreferences: one selected hospital per key and a
 * list of visited hospitals per key. Writes with a null or empty key do nothing, and reads with
 * one return null. Clearing stores an empty string, which both readers treat as absent, so a
 * cleared key reads back as null.
 */
package com.dallavan.hospital.jinshan.util;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.model.HospVo;

import java.util.List;

import org.json.JSONArray;

public class OldLocalDataUtil {

	private static OldLocalDataUtil sLocalDataUtil = null;

	private OldLocalDataUtil() {

	}

	/**
	 * The single instance is created lazily on the first call.
	 */
	public static OldLocalDataUtil getInstance() {
		if (sLocalDataUtil == null) {
			sLocalDataUtil = new OldLocalDataUtil();
		}
		return sLocalDataUtil;
	}

	private void saveDataToLocal(String key, Object value) {
		if (value != null) {
			TPreferences.getInstance().setStringData(key, JSON.toJSONString(value));
		} else {
			// A null value is written as "" rather than removed, and the read methods map "" back
			// to null.
			TPreferences.getInstance().setStringData(key, "");
		}
	}

	public <T> T getDataFromLocal(String key, Class<T> clazz) {
		String data = TPreferences.getInstance().getStringData(key);
		// Returns the parsed object, or null when nothing is stored or the key was cleared.
		return (data != null && !data.equals("")) ? JSON.parseObject(data, clazz) : null;
	}

	public <T> List<T> getListFromLocal(String key, Class<T> clazz) {
		String data = TPreferences.getInstance().getStringData(key);
		return (data != null && !data.equals("")) ? JSON.parseArray(data, clazz) : null;
	}

	public HospVo getHasSelectedHosp(String key) {
		return (key != null && !key.equals("")) ? getDataFromLocal(key, HospVo.class) : null;
	}

	public void setHasVisitHospital(List<HospVo> hosps, String key) {
		if (key != null && !key.equals("")) {
			saveDataToLocal(key, hosps);
		}
	}

	public void setHasSelectHospital(HospVo hospitalEntity, String key) {
		if (key != null && !key.equals("")) {
			saveDataToLocal(key, hospitalEntity);
		}
	}

	public List<HospVo> getHasVisitHospital(String key) {
		return (key != null && !key.equals("")) ? getListFromLocal(key, HospVo.class) : null;
	}

	public void clearSelectHospital(String key) {
		if (key != null && !key.equals("")) {
			saveDataToLocal(key, null);
		}
	}

	/**
	 * Returns false for a null array or value, true after appending; any exception during put is
	 * ignored and also gives false.
	 */
	public boolean putObjectTOJsonArray(JSONArray jarr, Object value) {
		try {
			if (value == null || jarr == null) {
				return false;
			} else {
				jarr.put(value);
				return true;
			}

		} catch (Exception e) {

		}
		return false;
	}

}
