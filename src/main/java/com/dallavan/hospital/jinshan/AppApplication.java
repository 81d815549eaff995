/*
 * Holds app-wide session state and starts shared services for the process. The signed-in LoginUser
 * is kept in a field and mirrored as JSON in TPreferences under "loginUser". getLoginUser restores
 * it lazily, and setLoginUser keeps the field, the stored copy and the loggedIn flag in step. The
 * hospital and the family member are built on first request from that user, or from string
 * resources when no user is known, and stay cached until clearSession drops them. onCreate sets up
 * the push, location, map, image and share libraries and registers the preferences, API clients
 * and dictionary cache in serviceMap under string keys.
 */
package com.dallavan.hospital.jinshan;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.util.AppLogger;
import com.app.tanklib.util.StringUtil;
import com.baidu.mapapi.SDKInitializer;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.SettingNotificationVo;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.HospPrefs;
import com.dallavan.hospital.jinshan.util.SignatureCheckHelper;
import com.dallavan.hospital.jinshan.util.location.LocationHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class AppApplication extends BaseApplication {
    public static int instanceCount = 0;

	private SettingNotificationVo settingNotification;
	private HospVo hospital;
	private LoginUser loginUser;
	private FamilyVo family;
	/**
	 * Set by setLoginUser and by onCreate when a stored user is found; it is not itself persisted,
	 * so each process starts it as false until onCreate runs.
	 */
	private boolean loggedIn;// 是否已登录

	{
		PlatformConfig.setWeixin("", "");
	}

	/**
	 * 清除User
	 */
	public void clearSession() {
		// Dropping the cached hospital and family makes the next getHospital or getFamily rebuild
		// them. setLoginUser(null) also writes null to the stored user and resets loggedIn.
		this.hospital = null;
		this.family = null;
		setLoginUser(null);
		setSettingNotification(null);
		// Removes each saved per-feature hospital history list, so a later user does not see the
		// previous user's choices.
		HospPrefs.getInstance().clearSaved("hospHistoryPrepay");
		HospPrefs.getInstance().clearSaved("hospHistoryQueue");
		HospPrefs.getInstance().clearSaved("hospHistorySign");
		HospPrefs.getInstance().clearSaved("hospHistoryList");
		HospPrefs.getInstance().clearSaved("hospHistoryAppoint");
		HospPrefs.getInstance().clearSaved("hospHistoryReport");
		HospPrefs.getInstance().clearSaved("hospHistoryDiagnosis");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Cached after the first call and only reset by clearSession, so a hospital built before login
	 * stays until then. With no user, the resource hospital_Id is used as the code and parsed for
	 * the id, so it must hold digits or Integer.valueOf throws NumberFormatException. With a user
	 * whose orgid is 12, code becomes "12" and id 12.
	 */
	public HospVo getHospital() {
		if (hospital != null) {
			return this.hospital;
		}
		hospital = new HospVo();
		if (loginUser == null) {
			hospital.title = getString(R.string.hospital_name);
			hospital.code = getString(R.string.hospital_Id);
			hospital.id = Integer.valueOf(getString(R.string.hospital_Id));
		} else {
			hospital.title = loginUser.title;
			hospital.code = String.valueOf(loginUser.orgid);
			hospital.id = loginUser.orgid;
		}
		return hospital;
	}

	/**
	 * Loads lazily from the stored JSON, so the user survives process restarts. It returns null
	 * when nothing is stored, which is the case after setLoginUser(null).
	 */
	public LoginUser getLoginUser() {
		if (loginUser != null) {
			return loginUser;
		}
		String loginUserStr = TPreferences.getInstance().getStringData("loginUser");
		if (StringUtil.isEmpty(loginUserStr)) {
			return null;
		}
		loginUser = new LoginUser();
		loginUser.buideLocalJson(loginUserStr);
		return loginUser;
	}

	/**
	 * Falls back to buildSelfFamily, which reads the loginUser field directly rather than calling
	 * getLoginUser. That field must therefore already be set or loaded, or a NullPointerException
	 * follows.
	 */
	public FamilyVo getFamily() {
		if (family != null) {
			return family;
		}
		return buildSelfFamily();
	}

	/**
	 * Persists the settings as JSON under "settingMsgVo"; passing null overwrites the stored value
	 * with null.
	 */
	public void setSettingNotification(SettingNotificationVo settingNotification) {
		this.settingNotification = settingNotification;
		if (this.settingNotification != null)
			TPreferences.getInstance().setStringData("settingMsgVo", this.settingNotification.toJsonString());
		else
			TPreferences.getInstance().setStringData("settingMsgVo", null);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * The single place where the field, the stored JSON and loggedIn change together on login or
	 * logout.
	 */
	public void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
		if (this.loginUser != null) {
			TPreferences.getInstance().setStringData("loginUser", this.loginUser.toJsonString());
			loggedIn = true;
		} else {
			TPreferences.getInstance().setStringData("loginUser", null);
			loggedIn = false;
		}
	}

	/**
	 * Replaces the cached family with an entry for the user, with relation "0", the relation title
	 * meaning oneself, and an empty id.
	 */
	public FamilyVo buildSelfFamily() {
		family = new FamilyVo();
		family.sexcode = String.valueOf(loginUser.sexcode);
		family.cardtype = loginUser.cardtype;
		family.birthdate = loginUser.birthdate;
		family.id = "";
		family.idcard = loginUser.idcard;
		family.mobile = loginUser.mobile;
		family.name = loginUser.realname;
		family.relation = "0";
		family.relationtitle = "本人";
		family.age = loginUser.age;
		return family;
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same as showShortToast, but placed in the centre of the screen with no offset.
	 */
	public void showCenterToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public String getTag() {
		return "mhealthp";
	}

	/**
	 * Builds "<external files dir>/mhealthp/" once and creates that last folder with mkdir. When
	 * getExternalFilesDir returns null, storeDir stays null and the next call tries again.
	 */
	@Override
	public String getStoreDir() {
		if (storeDir == null) {
			File downFile = getExternalFilesDir("");
			if (downFile != null) {
				StringBuffer store = new StringBuffer();
				store.append(downFile.getPath()).append("/").append(getTag()).append("/");
				File path = new File(store.toString());
				if (!path.exists()) {
					path.mkdir();
				}
				storeDir = store.toString();
			}
		}
		return storeDir;
	}

	/**
	 * Keeps only the last path built. For example, with store dir ".../mhealthp/" and "a.jpg", it
	 * returns ".../mhealthp/a.jpg" and rebuilds only when the name changes. It returns null when
	 * there is no store dir.
	 */
	@Override
	public String getStoreImageUrl(String imageName) {
		if (storeImageUrl == null || !storeImageUrl.equals(getStoreDir() + imageName)) {
			if (getStoreDir() == null) {
				return null;
			}
			StringBuffer store = new StringBuffer(getStoreDir());
			store.append(imageName);
			storeImageUrl = store.toString();
		}
		return storeImageUrl;
	}

	/**
	 * Created in onCreate, so it is null before the application has started.
	 */
	public LocationHelper locationHelper;

	@Override
	public void onCreate() {
		// The stored login user is loaded near the end via getLoginUser, which sets loggedIn for a
		// session kept from an earlier run.
		super.onCreate();
		getApplicationContext();
		MultiDex.install(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);// 初始化 JPush
		locationHelper = new LocationHelper(this.getApplicationContext());
		// Catching Error rather than Exception lets startup go on if the map SDK throws an Error
		// while initialising.
		try {
			/***
			 * 初始化百度地图sdk
			 */
			SDKInitializer.initialize(getApplicationContext());
		} catch (Error e) {
			e.printStackTrace();
		}
		Fresco.initialize(this);

		TPreferences tPreferences = new TPreferences(this);
		ApiClient apiClient = new ApiClient(new AppHttpClient());
		DictionaryCache dictionaryCache = new DictionaryCache();

		// Services are looked up by these string keys. The old and new HTTP APIs each get their
		// own AppHttpClient.
		serviceMap.put("com.dallavan.app.preferences", tPreferences);
		serviceMap.put("com.dallavan.app.httpapi", apiClient);
		serviceMap.put("com.dallavan.app.httpapi.old", new HttpApi(new AppHttpClient()));
		serviceMap.put("com.dallavan.app.service.modelcache", dictionaryCache);

		System.out.println("BuildConfig.DEBUG"+"==============" +false);
		AppLogger.setDebug(false);

		UMShareAPI.get(this);

		//获取登录用户对象
		if (getLoginUser() != null)//说明已经登陆
			loggedIn = true;

		SignatureCheckHelper.runChecks(this);
	}

}
