/*
 * Holds app-wide constant values in one place: string identifiers used as action names, integer
 * codes for message, push, business, order, gender and payment kinds, a page size, and two server
 * addresses built from BuildConfig.httpUrl. The class has no methods or instance state, so callers
 * read the static fields directly. Several groups reuse the same small integers with different
 * meanings, so a value only makes sense together with the group it came from. Static final strings
 * and ints are compile-time constants that Java copies into the classes using them, so changing
 * one means rebuilding those classes too.
 */
package com.dallavan.hospital.jinshan;

/**
 * 常量类
 */

public class Constants {
	/*ACTION常量定义*/
	public static final String LOGOUT_ACTION = "com.dallavan.hospital.logout.action";
	/**
	 * Action strings share the com.dallavan.hospital prefix followed by dotted names; keep each
	 * new value different from the others, since code matching on the string cannot tell two equal
	 * values apart.
	 */
	public static final String HOME_MSG_COUNT_ACTION = "com.dallavan.hospital.home.msg.count";
	public static final String BACK_ACTION = "com.dallavan.hospital.Back";
	public static final String HomeUpdate_ACTION = "com.dallavan.hospital.home.update";
	public static final String HomeRecord_ACTION = "com.dallavan.hospital.home.record";
	public static final String HomeMyInfo_ACTION = "com.dallavan.hospital.home.myinfo";
	public static final String CLOSE_ACTION = "com.dallavan.hospital.close.action";
	public static final String MSG_REFRESH_ACTION = "com.dallavan.hospital.message.refresh";
	public static final String MSG_COUNT_REFRESH_ACTION = "com.dallavan.hospital.message.count.refresh";
	public static final String MSG_COUNT_CLEAR_ACTION = "com.dallavan.hospital.message.count.clear";
	public static final String COMPLETE_INFO_ACTION = "com.dallavan.hospital.complete.info";
	
	//添加就诊人
	public static final String PATIENT_ACTION = "com.dallavan.hospital.patient";
	
	//修改头像
	public static final String AVATAR_ACTION = "com.dallavan.hospital.action.header";
	//修改姓名
	public static final String Name_ACTION = "com.dallavan.hospital.my.name";
	//修改性别
	public static final String DICTIONARY_SEX_ACTION = "com.dallavan.hospital.my.dictionary.sex";
	//修改关系
	public static final String DICTIONARY_RELATION_ACTION = "com.dallavan.hospital.my.dictionary.relation";
	//修改证件类型
	public static final String DICTIONARY_PAPERWORK_ACTION = "com.dallavan.hospital.my.dictionary.paperwork";
	//修改证件号码
	public static final String DICTIONARY_CARD_ACTION = "com.dallavan.hospital.my.dictionary.card";
	//编辑家庭成员
	public static final String FAMILY_EDIT_ACTION = "com.dallavan.hospital.my.family.edit";
	//添加家庭成员
	public static final String FAMILY_ADD_ACTION = "com.dallavan.hospital.my.family.add";
	//添加卡
	public static final String CARD_ADD_ACTION = "com.dallavan.hospital.my.card.add";
	//编辑卡
	public static final String CARD_EDIT_ACTION = "com.dallavan.hospital.my.card.edit";
	//删除卡
	public static final String CARD_DELETE_ACTION = "com.dallavan.hospital.my.card.delete";
	//修改医院
	public static final String CARD_HOSP_ACTION = "com.dallavan.hospital.my.card.hosp";
	//切换院区
	public static final String HOSP_ACTION = "com.dallavan.hospital.hosp";
	//评论action
	public static final String Dynamic_comment_ACTION = "com.dallavan.hospital.dynamic.comment";


	/** 服务列表跳转常量 */
	public static final String SERVICE_NETWORK = "com.dallavan.hospital.service.hetwork";
	public static final String SERVICE_LOCAL_DATA = "com.dallavan.hospital.service.local.data";
	public static final String SERVICE_MODEL_CACHE = "com.dallavan.hospital.service.model.cache";

	/** 公共模块常量 */
	public static final String LOGIN_SUCCESS_ACTION = "com.dallavan.hospital.pub.login.success";
	/**
	 * Strings in this group add a ".pub." segment after the shared prefix.
	 */
	public static final String REGISTER_SUCCESS_ACTION = "com.dallavan.hospital.pub.register.success";
	public static final String PAY_ALIPAY_SUCCESS_ACTION = "com.dallavan.hospital.pub.pay.alipay.success";
	public static final String PAY_WECHAT_SUCCESS_ACTION = "com.dallavan.hospital.pub.pay.wechat.success";
	public static final String CLOUD_PAY_APPOINT_CONFIRM = "com.dallavan.hospital.pub.cloud.pay.appoint.confirm";
	public static final String CLOUD_PAY_UPDATE_TOTAL_COST_ACTION = "com.dallavan.hospital.pub.cloud.pay.update.total.cost";
	public static final String CLOUD_PAY_CANCEL_SUCCESS_ACTION = "com.dallavan.hospital.pub.cloud.pay.cancel.success";
	public static final String EVALUATION_EVALUATE = "com.dallavan.hospital.pub.evaluation.evaluate";

	/** 极光推送常量 */
	public static final String MSG_PUSH_ACTION = "com.dallavan.hospital.message.push";
	public static final String PUSH_SYSTEM_ACTION = "com.dallavan.hospital.push.system";
	public static final String PUSH_ANNOUNCE_ACTION = "com.dallavan.hospital.push.announce";
	public static final String PUSH_CONSULT_ACTION = "com.dallavan.hospital.push.consult";
	public static final String PUSH_QUEUE_ACTION = "com.dallavan.hospital.push.queue";
	public static final String PUSH_OTHER_ACTION = "com.dallavan.hospital.push.other";

	/**
	 * Message type codes are not consecutive (1, 2, 10, 12 and 19), so a type between them, such
	 * as 5, has no named constant here.
	 */
	public static final int MSG_SYSTEM = 1;
	public static final int MSG_BUSINESS = 2;
	public static final int MSG_ANNOUNCE = 10;
	public static final int MSG_CONSULT = 12;
	public static final int MSG_OTHER = 19;

	/**
	 * Push codes run 1 to 5 and form a separate scheme from the message codes above: announcement
	 * is 10 as a message type but 2 as a push type, so values from the two groups must not be
	 * compared with each other.
	 */
	public static final int PUSH_SYSTEM = 1;
	public static final int PUSH_ANNOUNCE = 2;
	public static final int PUSH_CONSULT = 3;
	public static final int PUSH_QUEUE = 4;
	public static final int PUSH_OTHER = 5;

	/** 分页信息常量 */
	public static final int PAGE_SIZE = 20;

	/** 业务类型常量 */
	public static final int HOSP_BUSINESS_APPOINT = 1;
	/**
	 * Together with HOSP_BUSINESS_APPOINT above, business codes run from 1 to 7 with no gaps.
	 */
	public static final int HOSP_BUSINESS_REPORT = 2;
	public static final int HOSP_BUSINESS_QUEUE = 3;
	public static final int HOSP_BUSINESS_LIST = 4;
	public static final int HOSP_BUSINESS_SIGN = 5;
	public static final int HOSP_BUSINESS_IN = 6;
	public static final int HOSP_BUSINESS_DIAGNOSIS = 7;

	/**
	 * These history keys are plain camelCase strings rather than dotted action names; there are
	 * seven of them, but they do not pair one to one with the business codes, since there is a
	 * prepay key and no in-hospital key.
	 */
	public static final String HOSP_HISTORY_APPOINT = "hospHistoryAppoint";
	public static final String HOSP_HISTORY_REPORT = "hospHistoryReport";
	public static final String HOSP_HISTORY_QUEUE = "hospHistoryQueue";
	public static final String HOSP_HISTORY_LIST = "hospHistoryList";
	public static final String HOSP_HISTORY_SIGN = "hospHistorySign";
	public static final String HOSP_HISTORY_PREPAY = "hospHistoryPrepay";
	public static final String HOSP_HISTORY_DIAGNOSIS = "hospHistoryDiagnosis";

	/** 预约单状态 */
	public static final int ORDER_STATUS_ORDERED = 1;// 已预约
	/**
	 * Order statuses run from 1 to 6, so 0 is not a named status.
	 */
	public static final int ORDER_STATUS_CANCELED = 2;// 已作废
	public static final int ORDER_STATUS_BROKEN = 3;// 已违约
	public static final int ORDER_STATUS_TAKEN = 4;// 已取号
	public static final int ORDER_STATUS_NOT_PAYED = 5;// 未支付
	public static final int ORDER_STATUS_PAYED = 6;// 已支付

	/** 性别 */
	public static final int FEMALE = 2;//女
	/**
	 * Male is 1 and female is 2 even though female is declared first; code that sorts or indexes
	 * by gender should go by these numbers, not by declaration order.
	 */
	public static final int MALE = 1;//男

	/** 支付方式 */
	public static final int PAY_ALIPAY = 1; // 支付宝
	public static final int PAY_WECHAT = 2; // 微信
	public static final int PAY_BANK = 3; // 银联

	/** 支付业务 */
	public static final int PAY_BUSINESS_APPOINT = 1; // 预约
	/**
	 * Payment business codes overlap numerically with the HOSP_BUSINESS codes but mean different
	 * things: 2 is signing here and report there.
	 */
	public static final int PAY_BUSINESS_SIGN = 2; // 签约
	public static final int PAY_BUSINESS_PREPAY = 3; // 住院缴费
	public static final int PAY_BUSINESS_DIAGNOSIS = 4; // 门诊缴费

	/**
	 * Built once when the class loads, by appending "/alipay/notify" to BuildConfig.httpUrl;
	 * unlike HttpApiUrl below, this field is not final, so callers read it at run time instead of
	 * having it inlined. HttpApiUrl appends "/api/" with a trailing slash, so endpoint paths
	 * joined to it should not begin with another slash.
	 */
	public static String Alipay_notify = BuildConfig.httpUrl+"/alipay/notify";
	/** API地址*/
	public static final String HttpApiUrl = BuildConfig.httpUrl+"/api/";
	
}
