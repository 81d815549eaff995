/*
 * Holds five int notification settings, each defaulting to 1, and moves them to and from JSON
 * under the same five keys. buideJson overwrites only the keys that are present and non-null, so a
 * partial object changes just those settings.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知设置
 */
public class SettingNotificationVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	/**
	 * 新号提醒
	 */
	public int news = 1;

	/**
	 * 订阅预约反馈消息
	 */
	public int pubappoint = 1;

	/**
	 * 订阅的预约计划信息
	 */
	public int plan = 1;

	/**
	 * 声音提醒
	 */
	public int sound = 1;

	/**
	 * 震动提醒
	 */
	public int shock = 1;

	/**
	 * Example: {"sound":0} sets sound to 0 and leaves the other four at their current values,
	 * which are 1 on a fresh instance.
	 */
	@Override
	public void buideJson(JSONObject json) {
		try {
			if (!json.isNull("news")) {
				this.news = json.getInt("news");
			}
			if (!json.isNull("pubappoint")) {
				this.pubappoint = json.getInt("pubappoint");
			}
			if (!json.isNull("plan")) {
				this.plan = json.getInt("plan");
			}
			if (!json.isNull("sound")) {
				this.sound = json.getInt("sound");
			}
			if (!json.isNull("shock")) {
				this.shock = json.getInt("shock");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes all five keys every time; the values are ints and cannot be null.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("news", this.news);
			json.put("pubappoint", this.pubappoint);
			json.put("plan", this.plan);
			json.put("sound", this.sound);
			json.put("shock", this.shock);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
