/*
 * Describes one family member linked to the user, filled from a JSON object by buideJson and
 * compared by its id. buideJson copies only the string fields and activated; sexcode, birthdate
 * and ruid keep whatever value they already had.
 */
package com.dallavan.hospital.jinshan.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFamilyVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String header;// 头像
	public String realname;// 姓名
	public String idcard;// 身份证
	public String relation;// 关系
	public String nationality;
	public String cardtype;
	public String id;
	public String mobile;
	public int activated;// 激活状态 1已激活，-1未激活
	public int sexcode;// 性别：1男，2女
	public long birthdate;// 生日
	public long ruid;

	public MyFamilyVo() {
		super();
	}

	@Override
	public void buideJson(JSONObject jsonObject) {
		 // Each key is read only when it is present and non-null, so a missing key leaves its
		 // field unchanged; a type error stops the copy midway and keeps the fields already set.
		 try {
			if (!jsonObject.isNull("id")) {
				this.id = jsonObject.getString("id");
			}
			if (!jsonObject.isNull("activated")) {
				this.activated = jsonObject.getInt("activated");
			}
			 if (!jsonObject.isNull("realname")) {
				 this.realname = jsonObject.getString("realname");
			 }
			if (!jsonObject.isNull("idcard")) {
				this.idcard = jsonObject.getString("idcard");
			}
			if (!jsonObject.isNull("relation")) {
				this.relation = jsonObject.getString("relation");
			}
			if (!jsonObject.isNull("header")) {
				this.header = jsonObject.getString("header");
			}
			 if (!jsonObject.isNull("nationality")) {
				 this.nationality = jsonObject.getString("nationality");
			 }
			 if (!jsonObject.isNull("cardtype")) {
				 this.cardtype = jsonObject.getString("cardtype");
			 }
			 if (!jsonObject.isNull("mobile")) {
				 this.mobile = jsonObject.getString("mobile");
			 }
		} catch (JSONException e) {
			 e.printStackTrace();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MyFamilyVo)) {
			return false;
		}
		MyFamilyVo obj = (MyFamilyVo) o;
		// An instance with a null id equals only itself, through the identity check above.
		return id != null && id.equals(obj.id);
	}

	@Override
	public int hashCode() {
		// Equal instances share a non-null id, so they get the same hash.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
