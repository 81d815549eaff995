/*
 * One administrative area record whose identity is its ID alone; equals and hashCode ignore every
 * other field, so areas sharing an ID collapse into one entry in sets and maps.
 */
package com.dallavan.hospital.jinshan.model.my;

import android.text.TextUtils;

import java.io.Serializable;

public class CityCode implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID; // 地区编码

	public String LongCode; // 长地区编码

	public String Level;// 类别，1，2，3，4对应省，市，区城镇，街道
	public String PID; // 父级区域编码
	public String Title;// 行政区名
	// 下面为自加字段
	public boolean isChoice = false;// 是否保存过

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CityCode)) return false;
		CityCode obj = (CityCode) o;
		// TextUtils.equals treats two null IDs as equal, which matches hashCode returning 0 for a
		// null ID.
		return TextUtils.equals(this.ID, obj.ID);
	}

	@Override
	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}
}
