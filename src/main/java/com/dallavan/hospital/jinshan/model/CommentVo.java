/*
 * Plain holder for one review: reviewer id, avatar, text, name and a long timestamp. Both JSON
 * methods are no-ops, and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 评价信息
 */
public class CommentVo extends AbsBaseVoSerializ {
	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 评价人id
	 */
	public String drid;

	/**
	 * 评价人头像
	 */
	public String header;

	/**
	 * 评论内容
	 */
	public String content;

	/**
	 * 评论人名
	 */
	public String realname;

	/**
	 * 评论时间
	 */
	public long createdate;

	@Override
	public void buideJson(JSONObject json) {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
