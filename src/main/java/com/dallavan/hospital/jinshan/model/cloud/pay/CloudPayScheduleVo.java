/*
 * A serializable schedule entry for a paid check, holding department, place, remaining numbers,
 * date and fee, with helpers that turn raw strings into display labels. The date helpers each
 * parse a yyyy-MM-dd string through DateUtil and then reformat it as month-day, weekday name or
 * the same pattern.
 */
package com.dallavan.hospital.jinshan.model.cloud.pay;

import com.dallavan.hospital.jinshan.util.DateUtil;

import java.io.Serializable;

/**
 * 费用已支付排班信息部分
 */
public class CloudPayScheduleVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String checkDepartment; // 检查科室
	public String checkAdress; // 检查地点
	public String checkDepartmentCode; // 检查科室代码
	public int timeFlag;
	public int isStop;
	public int scheduleCount; // 剩余号源
	public String scheduleDate; // 排班日期
	public double regFee; // 挂号费

	public String getAddr(String vo) {
		return "检查地点："+vo;
	}

	public String getDate(String vo) {
		String result = "";
		java.util.Date date = DateUtil.parseDate("yyyy-MM-dd", vo);
		result = DateUtil.formatMonthDay(date);
		return result;
	}

	public String getWeek(String vo) {
		String result = "";
		java.util.Date date = DateUtil.parseDate("yyyy-MM-dd", vo);
		result = DateUtil.getWeekdayName(date);
		return result;
	}

	public String getDept(String vo) {
		return "检查科室："+vo;
	}
	
	/**
	 * It parses and formats with the same pattern, so a valid input comes back in the same shape.
	 */
	public String getYmdDate(String value){
		String result = "";
		java.util.Date date = DateUtil.parseDate("yyyy-MM-dd", value);
		result = DateUtil.formatDateWithPattern(date, "yyyy-MM-dd");
		return result;
	}

}
