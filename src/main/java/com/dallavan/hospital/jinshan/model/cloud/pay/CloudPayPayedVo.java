package com.dallavan.hospital.jinshan.model.cloud.pay;

/**
 * 已缴费界面
 */
public class CloudPayPayedVo {
	public String costName; // 费用名称
	public String costCode; // 费用编码
	public String costdate; // 交易时间
	/**
	 * amount is text, so parse it before doing any arithmetic with it.
	 */
	public String amount; // 金额
	public String invoiceNumber; // 发票号
	public String outOrderNumber; // 外部订单号
	public int executionStatus; // 执行状态 0、执行 1、未执行
	public String agtRefundOrderNumber; // 代理退费订单号
	public String mattersNeeding; // 注意事项
	public int patientAge; // 年龄
	public int patientSex; // 性别
	public String patientName; // 姓名
	public String cashierClerk;// 收款员
	public String hisOrderNumber;// HIS订单号
	public String remark;

	public CloudPayPayedVo() {}

	/**
	 * Only code 1 gives 男; 0, unknown or any other value gives 女.
	 */
	public String getSex(int vo) {
		if (vo == 1) {
			return "男";
		} else {
			return "女";
		}
	}
}
