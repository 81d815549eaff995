package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室的排班和剩余号数
 */
public class CommonNumVo extends AbsBaseVoSerializ {
	/**
	 * 排班Id	
	 */
	public String idSchedule;
	/**
	 * 时段标识	
	 */
	public String idDateSlotSection;
	/**
	 * 开始时间	
	 */
	public String beginTime;
	/**
	 * 结束时间	
	 */
	public String endTime;
	/**
	 * 源号序号	
	 */
	public int sourceNumber;
	/**
	 * 排班类型	上下午，下午，晚上，全天
	 */
	public int timeFlag;
	/**
	 * 循环序号	用于时间排序，最小为1
	 */
	public String serialNumber;
	/**
	 * 号源状态	1-正常出诊，2-停诊
	 */
	public int numberStatus;
	/**
	 * 记录状态	0:可预约  1:无号  2:已过期  3:未开放 4:已停诊  5:节假日
	 */
	public int recordStatus;
	/**
	 * 剩余号数
	 */
	public int leftNumber;
	/**
	 * 总号数
	 */
	public int totalNumber;
	/**
	 * 挂号费
	 */
	public double regFee;
	
	/**
	 * 用于界面上判断是否已选择，不是物理真实的字段
	 */
	public boolean isSeleted;
	
	/**
	 * Sets the UI-only selection flag. It is never read from or written to JSON.
	 */
	public void setSelect(boolean isSelected) {
		this.isSeleted = isSelected;
	}

	/**
	 * Reads nothing from the JSON; every schedule field must be set directly.
	 */
	@Override
	public void buideJson(JSONObject json) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		// Always null, so the selection flag and schedule fields are never serialised here.
		return null;
	}
}
