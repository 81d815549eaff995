/*
 * Holds fixed dictionaries of id/title pairs for sex, ID document type, hospital rank, map app and
 * medical card type. Each dictionary has a list getter that builds its list on first call, and a
 * lookup that maps an id back to its title through a switch. The list entries and the switch cases
 * repeat the same ids and strings, so both must be edited together. The single instance is not
 * created here; it is fetched by name through the Android context's getSystemService.
 */
package com.dallavan.hospital.jinshan.cache;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.dallavan.hospital.jinshan.model.DictionaryVo;

import java.util.ArrayList;

/**
 * 数据模型缓存
 */
public class ModelCache {

	/**
	 * 获取单例对象
	 */
	public static ModelCache getInstance() {
		// Looks up the cache first on the context from AppContext, then on its application
		// context. This class never constructs the instance itself, so if both lookups return null
		// the call fails with IllegalStateException instead of returning null.
		Context context = AppContext.getContext();
		ModelCache cache = (ModelCache) context
				.getSystemService("com.dallavan.app.service.modelcache");
		if (cache == null) {
			cache = (ModelCache) context.getApplicationContext()
					.getSystemService("com.dallavan.app.service.modelcache");
		}
		if (cache == null) {
			throw new IllegalStateException("cache not available");
		}
		return cache;
	}

	// 性别
	private ArrayList<DictionaryVo> mSexTypeList;

	/**
	 * 获取性别列表
	 */
	public ArrayList<DictionaryVo> getSexTypeList() {
		// The list is built only while the field is null. Every later call returns that same
		// mutable list, so any change a caller makes to it is seen by all later callers.
		if (mSexTypeList == null) {
			mSexTypeList = new ArrayList<DictionaryVo>();
			DictionaryVo vo = new DictionaryVo();
			vo.iid = 1;
			vo.title = "男";
			mSexTypeList.add(vo);
			DictionaryVo vo1 = new DictionaryVo();
			vo1.iid = 2;
			vo1.title = "女";
			mSexTypeList.add(vo1);
		}
		return mSexTypeList;
	}

	/**
	 * 获取性别名称
	 */
	public String getSexStr(int id) {
		// An id outside the switch cases falls through and returns the empty string, not null. For
		// example, getSexStr(3) returns "".
		String str = "";
		switch (id) {
		case 1:
			str = "男";
			break;
		case 2:
			str = "女";
			break;
		}
		return str;
	}

	// 证件类型
	private ArrayList<DictionaryVo> mPaperworkList;

	/**
	 * 获取证件类型
	 */
	public ArrayList<DictionaryVo> getPaperworkList() {
		if (mPaperworkList == null) {
			mPaperworkList = new ArrayList<DictionaryVo>();
			DictionaryVo vo = new DictionaryVo();
			// Ids 1 to 5 here match the cases in getPaperworkStr; a new document type needs an
			// entry in both places.
			vo.iid = 1;
			vo.title = "居民身份证";
			mPaperworkList.add(vo);
			DictionaryVo vo1 = new DictionaryVo();
			vo1.iid = 2;
			vo1.title = "港澳居民来往内地通行证";
			mPaperworkList.add(vo1);
			DictionaryVo vo2 = new DictionaryVo();
			vo2.iid = 3;
			vo2.title = "台湾居民来往大陆通行证";
			mPaperworkList.add(vo2);
			DictionaryVo vo3 = new DictionaryVo();
			vo3.iid = 4;
			vo3.title = "护照";
			mPaperworkList.add(vo3);
			DictionaryVo vo4 = new DictionaryVo();
			vo4.iid = 5;
			vo4.title = "其它";
			mPaperworkList.add(vo4);
		}
		return mPaperworkList;
	}

	/**
	 * 获取证件类型名称
	 */
	public String getPaperworkStr(int id) {
		String str = "";
		switch (id) {
		case 1:
			str = "居民身份证";
			break;
		case 2:
			str = "港澳居民来往内地通行证";
			break;
		case 3:
			str = "台湾居民来往大陆通行证";
			break;
		case 4:
			str = "护照";
			break;
		case 5:
			str = "其它";
			break;
		}
		return str;
	}

	// 医院等级
	private ArrayList<DictionaryVo> mHospRankList;

	/**
	 * 获取医院等级
	 */
	public ArrayList<DictionaryVo> getHospRankList() {
		if (mHospRankList == null) {
			mHospRankList = new ArrayList<DictionaryVo>();
			DictionaryVo vo = new DictionaryVo();
			// Id 0 is the 全部 (all) entry and is placed first. Ranks start at 0, unlike the sex,
			// document and card dictionaries, which start at 1.
			vo.iid = 0;
			vo.title = "全部";
			mHospRankList.add(vo);
			DictionaryVo vo1 = new DictionaryVo();
			vo1.iid = 1;
			vo1.title = "三级医院";
			mHospRankList.add(vo1);
			DictionaryVo vo2 = new DictionaryVo();
			vo2.iid = 2;
			vo2.title = "三甲医院";
			mHospRankList.add(vo2);
			DictionaryVo vo3 = new DictionaryVo();
			vo3.iid = 3;
			vo3.title = "三乙医院";
			mHospRankList.add(vo3);
			DictionaryVo vo4 = new DictionaryVo();
			vo4.iid = 4;
			vo4.title = "三丙医院";
			mHospRankList.add(vo4);
			DictionaryVo vo5 = new DictionaryVo();
			vo5.iid = 5;
			vo5.title = "二级医院";
			mHospRankList.add(vo5);
			DictionaryVo vo6 = new DictionaryVo();
			vo6.iid = 6;
			vo6.title = "一级医院";
			mHospRankList.add(vo6);
			DictionaryVo vo7 = new DictionaryVo();
			vo7.iid = 7;
			vo7.title = "二级甲等";
			mHospRankList.add(vo7);
			DictionaryVo vo8 = new DictionaryVo();
			vo8.iid = 8;
			vo8.title = "一级甲等";
			mHospRankList.add(vo8);
		}
		return mHospRankList;
	}

	/**
	 * 获取医院等级名称
	 */
	public String getHospRankStr(int id) {
		// Covers ids 0 to 8, the same ids as getHospRankList. Any other id gives "".
		String str = "";
		switch (id) {
		case 0:
			str = "全部";
			break;
		case 1:
			str = "三级医院";
			break;
		case 2:
			str = "三甲医院";
			break;
		case 3:
			str = "三乙医院";
			break;
		case 4:
			str = "三丙医院";
			break;
		case 5:
			str = "二级医院";
			break;
		case 6:
			str = "一级医院";
			break;
		case 7:
			str = "二级甲等";
			break;
		case 8:
			str = "一级甲等";
			break;
		}
		return str;
	}

	// 地图应用
	private ArrayList<DictionaryVo> mMapAppList;

	/**
	 * 获取地图应用列表
	 */
	public ArrayList<DictionaryVo> getMapAppList() {
		if (mMapAppList == null) {
			mMapAppList = new ArrayList<DictionaryVo>();
			DictionaryVo vo = new DictionaryVo();
			// The list holds one entry, with id 0. getMapAppStr returns a title only for 0, and ""
			// for any other id.
			vo.iid = 0;
			vo.title = "百度地图";
			mMapAppList.add(vo);
		}
		return mMapAppList;
	}

	/**
	 * 获取地图应用名称
	 */
	public String getMapAppStr(int id) {
		String str = "";
		switch (id) {
		case 0:
			str = "百度地图";
			break;
		}
		return str;
	}

	// 就诊卡字典
	private ArrayList<DictionaryVo> mMedicalCardList;

	/**
	 * 获取就诊卡字典列表
	 */
	public ArrayList<DictionaryVo> getMedicalCardList() {
		if (mMedicalCardList == null) {
			mMedicalCardList = new ArrayList<DictionaryVo>();
			DictionaryVo vo = new DictionaryVo();
			vo.iid = 1;
			vo.title = "居民健康卡";
			mMedicalCardList.add(vo);
			DictionaryVo vo1 = new DictionaryVo();
			vo1.iid = 2;
			vo1.title = "就诊卡";
			mMedicalCardList.add(vo1);
			DictionaryVo vo2 = new DictionaryVo();
			vo2.iid = 3;
			vo2.title = "医保卡";
			mMedicalCardList.add(vo2);
			DictionaryVo vo3 = new DictionaryVo();
			vo3.iid = 4;
			vo3.title = "院内诊疗卡";
			mMedicalCardList.add(vo3);
			DictionaryVo vo4 = new DictionaryVo();
			vo4.iid = 5;
			vo4.title = "门诊号";
			mMedicalCardList.add(vo4);
			
			// Ids 6 and 7 follow the first five card types. getMedicalCardStr has matching cases
			// up to 7, so an id added here without a matching case would map to "".
			DictionaryVo vo5 = new DictionaryVo();
			vo5.iid = 6;
			vo5.title = "诊疗卡";
			mMedicalCardList.add(vo5);
			
			DictionaryVo vo6 = new DictionaryVo();
			vo6.iid = 7;
			vo6.title = "住院卡";
			mMedicalCardList.add(vo6);
		}
		return mMedicalCardList;
	}

	/**
	 * 获取就诊卡字典名称
	 */
	public String getMedicalCardStr(int id) {
		String str = "";
		switch (id) {
		case 1:
			str = "居民健康卡";
			break;
		case 2:
			str = "就诊卡";
			break;
		case 3:
			str = "医保卡";
			break;
		case 4:
			str = "院内诊疗卡";
			break;
		case 5:
			str = "门诊号";
			break;
		case 6:
			str = "诊疗卡";
			break;
		case 7:
			str = "住院卡";
			break;
		}
		return str;
	}
}
