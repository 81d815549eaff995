/*
 * Holds one hospital or institution record and converts it both ways. buideJson reads the same
 * keys that toJson writes, so passing toJson's output to buideJson on a fresh instance restores
 * the fields. Reading skips absent or null keys and leaves those fields as they were, while
 * writing puts every field. Both methods catch JSONException, print it and continue with a partial
 * result instead of throwing.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HospVo extends AbsBaseVoSerializ {
	/**
	 * 医院ID
	 */
	public int id;
	
	/**
	 * 医院代码
	 */
	public String code;
	
	/**
	 * 机构标题
	 */
	public String title;

	/**
	 * 单位类型
	 */
	public int kinds;
	
	/**
	 * 机构地址
	 */
	public String address;
	
	/**
	 * 经度
	 */
	public double longitude;
	
	/**
	 * 纬度
	 */
	public double latitude;
	
	/**
	 * 排序
	 */
	public int rank;
	
	/**
	 * 管辖区划代码
	 */
	public String region;
	
	/**
	 * 区域名称
	 */
	public String regionname;
	
	/**
	 * 联系电话
	 */
	public String telephone;
	
	/**
	 * 拼写
	 */
	public String spell;
	
	/**
	 * 传真
	 */
	public String fax;
	
	/**
	 * 网址
	 */
	public String website;

	/**
	 * 服务电话
	 */
	public String serverphone;
	
	/**
	 * 服务内容
	 */
	public String servercontent;
	
	/**
	 * 服务负责人
	 */
	public String serverman;
	
	/**
	 * 服务负责时间
	 */
	public String servertime;
	
	/**
	 * 交通
	 */
	public String traffic;
	
	/**
	 * 标志
	 */
	public int flag;
	
	/**
	 * 最后一次编辑该条目的用户ID
	 */
	public int lastmodifyuser;
	
	/**
	 * 最后一次修改该条目的时间
	 */
	public long lastmodifydate;

	/**
	 * 图片url
	 */
	public String picurl;

	/**
	 * 距离
	 */
	public double distance;

	/**
	 * 距离
	 */
	public String distances;
	
	/**
	 * 医院简介
	 */
	public String introduce;
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	@Override
	public void buideJson(JSONObject json) throws JSONException {
		// Keys are read in declaration order. If one value has the wrong type, for example
		// "rank":"top", getInt throws and the catch prints it. Every key after rank is then left
		// unread.
		try {
			// Example: {"id":7,"title":null} sets id to 7 and keeps title at its previous value,
			// because isNull treats an explicit null like a missing key.
			if (!json.isNull("id")) {
				this.id = json.getInt("id");
			}
			
			if (!json.isNull("code")) {
				this.code = json.getString("code");
			}
			
			if (!json.isNull("title")) {
				this.title = json.getString("title");
			}
			
			if (!json.isNull("kinds")) {
				this.kinds = json.getInt("kinds");
			}
			
			if (!json.isNull("address")) {
				this.address = json.getString("address");
			}
			
			// On a fresh instance, a coordinate stays 0.0 when its key is absent, which is the
			// same value a real 0.0 would give.
			if (!json.isNull("longitude")) {
				this.longitude = json.getDouble("longitude");
			}
			
			if (!json.isNull("latitude")) {
				this.latitude = json.getDouble("latitude");
			}
			
			if (!json.isNull("rank")) {
				this.rank = json.getInt("rank");
			}
			
			if (!json.isNull("region")) {
				this.region = json.getString("region");
			}
			
			if (!json.isNull("regionname")) {
				this.regionname = json.getString("regionname");
			}
			
			if (!json.isNull("telephone")) {
				this.telephone = json.getString("telephone");
			}
			
			if (!json.isNull("spell")) {
				this.spell = json.getString("spell");
			}
			
			if (!json.isNull("fax")) {
				this.fax = json.getString("fax");
			}
			
			if (!json.isNull("website")) {
				this.website = json.getString("website");
			}
			
			if (!json.isNull("serverphone")) {
				this.serverphone = json.getString("serverphone");
			}
			
			if (!json.isNull("servercontent")) {
				this.servercontent = json.getString("servercontent");
			}
			
			if (!json.isNull("serverman")) {
				this.serverman = json.getString("serverman");
			}
			
			if (!json.isNull("servertime")) {
				this.servertime = json.getString("servertime");
			}
			
			if (!json.isNull("traffic")) {
				this.traffic = json.getString("traffic");
			}
			
			if (!json.isNull("flag")) {
				this.flag = json.getInt("flag");
			}
			
			if (!json.isNull("lastmodifyuser")) {
				this.lastmodifyuser = json.getInt("lastmodifyuser");
			}
			
			if (!json.isNull("lastmodifydate")) {
				this.lastmodifydate = json.getLong("lastmodifydate");
			}
			
			if (!json.isNull("picurl")) {
				this.picurl = json.getString("picurl");
			}
			
			// distance is read as a number and distances as a separate string key; each is checked
			// on its own.
			if (!json.isNull("distance")) {
				this.distance = json.getDouble("distance");
			}
			
			if (!json.isNull("distances")) {
				this.distances = json.getString("distances");
			}
			
			if (!json.isNull("introduce")) {
				this.introduce = json.getString("introduce");
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject toJson() {
		// A new object is built on each call, so the result shares no state with earlier calls.
		JSONObject json = new JSONObject();
		// put with a null String value removes the key instead of storing JSON null, so unset text
		// fields are simply absent from the output.
		try {
			json.put("id", this.id);
			json.put("code", this.code);
			json.put("title", this.title);
			json.put("kinds", this.kinds);
			json.put("address", this.address);
			// put rejects NaN or infinite doubles with JSONException. The catch then returns the
			// object holding only the keys put before that point.
			json.put("longitude", this.longitude);
			json.put("latitude", this.latitude);
			json.put("rank", this.rank);
			json.put("region", this.region);
			json.put("regionname", this.regionname);
			json.put("telephone", this.telephone);
			json.put("spell", this.spell);
			json.put("fax", this.fax);
			json.put("website", this.website);
			json.put("title", this.title);
			json.put("serverphone", this.serverphone);
			json.put("servercontent", this.servercontent);
			json.put("serverman", this.serverman);
			json.put("servertime", this.servertime);
			json.put("traffic", this.traffic);
			json.put("flag", this.flag);
			json.put("lastmodifyuser", this.lastmodifyuser);
			json.put("lastmodifydate", this.lastmodifydate);
			json.put("picurl", this.picurl);
			json.put("distance", this.distance);
			json.put("distances", this.distances);
			json.put("introduce", this.introduce);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The object is returned even after an exception, so callers cannot tell a partial object
		// from a complete one.
		return json;
	}

}
