/*
 * Reads and writes per-device settings, namely the voice area code, the user area code and the
 * area logo, as SysConfig rows keyed by Constant.SYS_CONFIG_* codes, all through one
 * DatabaseHelper taken from AppContext. It also looks up the stored user and, when none exists,
 * fires a login request through RemoteIntentService. getAreaCode ties these together: it prefers
 * the user's own area code and falls back to the stored config row.
 */
package com.pritazo.news.common;

import android.content.Context;
import android.text.TextUtils;

import cn.melrario.moment.vo.UserInfoVo;

import com.pritazo.news.AppContext;
import com.pritazo.news.bean.SysConfig;
import com.pritazo.news.bean.User;
import com.pritazo.news.database.DatabaseHelper;
import com.pritazo.news.database.SysConfigManager;
import com.pritazo.news.database.UserManager;
import com.pritazo.news.service.RemoteApi.UserLoginServiceV2_RemoteApi;
import com.pritazo.news.service.RemoteIntentService;

public class Config {

	/**
	 * Created lazily by the first getInstance call; the DatabaseHelper is fetched once at that
	 * moment, so AppContext must already hold it.
	 */
	private static Config mInstance;
	
	private DatabaseHelper mDBHelper;
	
	private Config() {
		mDBHelper = AppContext.getInstance().getDatabaseHelper();
	} 
	
	public static Config getInstance() {
		if(mInstance == null) {
			mInstance = new Config();
		}
		return mInstance;
	}
	
	/**
	 * 获得用户语音播报地区码
	 * @return
	 */
	public String getVoiceAreaCode() {
		SysConfig voiceCfg = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_VOICE_AREACODE);
		return voiceCfg != null ? voiceCfg.getCfgValue() : null;
	}
	
	/**
	 * 更新语音播报地区码
	 */
	public boolean updateVoiceAreaCode(String areaCode) {
		// Only updates; unlike updateUserAreaCode it does not fall back to insert, so the caller
		// chooses between this and insertVoiceAreaCode.
		SysConfig cfg = buildSysConfigObj(Constant.SYS_CONFIG_VOICE_AREACODE, areaCode, Constant.FLAG_VALID);
		return SysConfigManager.getInstance(mDBHelper).updateSysConfig(cfg);
	}
	
	/**
	 * 插入语音播报地区码
	 */
	public boolean insertVoiceAreaCode(String areaCode) {
		SysConfig cfg = buildSysConfigObj(Constant.SYS_CONFIG_VOICE_AREACODE, areaCode, Constant.FLAG_VALID);
		return SysConfigManager.getInstance(mDBHelper).insertSysConfig(cfg);
	}
	
	public boolean updateUserAreaCode(String areaCode) {
		SysConfig userAreaConfig = buildSysConfigObj(Constant.SYS_CONFIG_USER_AREA_CODE, areaCode, Constant.FLAG_VALID);
		// Tries an update first and inserts only if the update reports false, so the row is
		// created the first time and overwritten after that.
		boolean ret = SysConfigManager.getInstance(mDBHelper).updateSysConfig(userAreaConfig);
		if(!ret) {
			ret = SysConfigManager.getInstance(mDBHelper).insertSysConfig(userAreaConfig);
		}
		return ret;
	}
	
	public boolean updateAreaLogo(String areaLogo) {
		// A null logo is saved as an empty string rather than null.
		SysConfig areaLogoCfg = buildSysConfigObj(Constant.SYS_CONFIG_AREA_LOGO, areaLogo == null ? "" : areaLogo, Constant.FLAG_VALID);
		boolean ret = SysConfigManager.getInstance(mDBHelper).updateSysConfig(areaLogoCfg);
		if(!ret) {
			ret = SysConfigManager.getInstance(mDBHelper).insertSysConfig(areaLogoCfg);
		}
		return ret;
	}
	
	public String getAreaLogo() {
		String logoUrl = null;
		SysConfig areaLogoCfg = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_AREA_LOGO);
		if(areaLogoCfg != null) {
			logoUrl = areaLogoCfg.getCfgValue();
		}
		return logoUrl;
	}
	
	public String getUserAreaCode() {
		String userAreaCode = null;
		SysConfig userAreaCfg = SysConfigManager.getInstance(mDBHelper).getConfigByCode(Constant.SYS_CONFIG_USER_AREA_CODE);
		if(userAreaCfg != null) {
			userAreaCode = userAreaCfg.getCfgValue();
		} 
		return userAreaCode;
	}
	
	/**
	 * Every row built here is given Constant.FLAG_VALID by each of its callers in this class.
	 */
	private SysConfig buildSysConfigObj(String code, String value, String flag) {
		SysConfig cfg = new SysConfig();
		cfg.setCfgCode(code);
		cfg.setCfgValue(value);
		cfg.setFlag(flag);
		return cfg;
	}
	
	/**
	 * 获取用户，如果用户不存在（即未进行登录），则发送一次登录命令进行登录 		
	 * @param context
	 * @return 返回用户对象，如果此时未登录成功，则返回为Null 
	 */
	public User getUser(Context context) {
		// Returns null when context is null, without touching the database. When no user is
		// stored, it starts the login service but still returns the null it read, so callers must
		// handle null.
		User user = null;
		if(context != null) {
			user = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfo();
			if(user == null) {
				RemoteIntentService.startService(context, null, new UserLoginServiceV2_RemoteApi(), 
						RemoteIntentService.getBroadcastFilter("action_user_login:", context));
			} 
		}
		return user;
	}
	
	/**
	 * 获取用户，如果用户不存在（即未进行登录），则发送一次登录命令进行登录 		
	 * @param context
	 * @return 返回用户对象，如果此时未登录成功，则返回为Null 
	 */
	public UserInfoVo getUserInfoVo(Context context) {
		// Works like getUser but reads the UserInfoVo form, and it does not check context before
		// using it to start the login service.
		UserInfoVo userInfoVo = UserManager.getInstance(AppContext.getInstance().getDatabaseHelper()).getUserInfoVO();
		if(userInfoVo == null) {
			RemoteIntentService.startService(context, null, new UserLoginServiceV2_RemoteApi(), 
					RemoteIntentService.getBroadcastFilter("action_user_login:", context));
		} 
		return userInfoVo;
	}
	
	/**
	 * 获取地区码			
	 * @param context
	 * @return 返回地区码，可能为空
	 */
	public String getAreaCode(Context context) {
		String areaCode = null;
		if(context == null) {
			
		} else {
			// getUser may start a login request as a side effect. Example: a stored user with area
			// code "1018001" yields that code, while a user with an empty code, or no user at all,
			// yields the area_code config row or null.
			User user = getUser(context);
			if(user == null) {
				areaCode = getInstance().getUserAreaCode();
			} else if(user.getAreaCode() != null && !TextUtils.isEmpty(user.getAreaCode())){
				areaCode = user.getAreaCode();
			} else {
				areaCode = getInstance().getUserAreaCode();
			}
		}
		return areaCode;
	}

}
