/*
 * A consultation summary whose reply status drives a display state: state() maps codes 0, 1 and 2
 * to a label and a drawable for the view.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.dallavan.hospital.jinshan.R;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ConVo extends AbsBaseVoSerializ {

	public long id;
	public long advisorydate;
	public String  reply;
	public String advisory;
	public Byte replystatus; // 问题回复状态(0待回复1已回复 2已关闭)
	public long parentid;
	public long uid;// Android，iOS 用户唯一ID
	public String advisoryuser;
	public byte imgtext;
	public String docterName;
	public String doctorid;
	public Byte advisorystatus;
	public long replydate;
	public byte readstatus;
	public State state() {
		State mstate = new State();
		// replystatus is a boxed Byte, so the null check guards unboxing; with null or an unlisted
		// code such as 3, the returned State keeps text null and background 0.
		if (replystatus != null) {
			if (replystatus == 0) {
				mstate.text = "待回复";
				mstate.background = R.drawable.consult_state_waiting;
			} else if (replystatus == 1) {
				mstate.text = "已回复";
				mstate.background = R.drawable.consult_state_replied;
			} else if (replystatus == 2) {
				mstate.text = "已关闭";
				mstate.background = R.drawable.consult_state_closed;
			}
		}
		return mstate;
	}

	/**
	 * An inner, non-static class, so each State holds a reference to the ConVo that created it.
	 */
	public class State {
		public int		background;
		public String	text;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}
}
