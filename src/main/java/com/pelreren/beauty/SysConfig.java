/*
 * Keeps the signed-in user's session id, phone, buyer id, address, head image and name in memory
 * and mirrors them into one private SharedPreferences file under fixed keys. loadConfig fills
 * every field from that file, the save methods write chosen fields back, and clear deletes all six
 * keys. save writes every field except the address, which is written only by saveAddress, so an
 * address changed in memory is persisted only through that call. isSessionLost inspects a server
 * message and wipes the stored login when the message mentions a session.
 */
package com.pelreren.beauty;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelreren.beauty.tools.StringUtil;

public class SysConfig {
	/**
	 * Name of the preferences file that every load, save and clear below opens; renaming it leaves
	 * values stored under the old name unread.
	 */
	public static final String SYSCONFIG_PREFERENCES = "sysconfig_preferences";
	private static String SYS_KEY_SESSIONID = "sessionid";
	private static String SYS_KEY_PHONE = "phone";
	private static String SYS_KEY_BUYERID = "buyerid";
	private static String SYS_KEY_ADDRESS="address";
	private String SYS_KEY_HEADIMG="headimg";
	private String SYS_KEY_NAME="username";
	private String sessionId;
	private String phoneNum;
	private String buyerId;
	private String address;
	/**
	 * Starts as null, but loadConfig replaces it with "" when no image has been saved.
	 */
	private String headImg=null;
	private String userName;
	

	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public String toString() {
		// headImg and userName are not included in this text.
		return "SysConfig [sessionId=" + sessionId + ", phoneNum=" + phoneNum
				+ ", buyerId=" + buyerId + ", address=" + address + "]";
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Reads back the session id, phone, buyer id, address, head image and name. Missing keys come
	 * back as "" rather than null. Always returns true.
	 */
	public boolean loadConfig() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		sessionId = mSharedPreferences.getString(SYS_KEY_SESSIONID, "");
		phoneNum = mSharedPreferences.getString(SYS_KEY_PHONE, "");
		buyerId = mSharedPreferences.getString(SYS_KEY_BUYERID, "");
		address = mSharedPreferences.getString(SYS_KEY_ADDRESS, "");
		headImg = mSharedPreferences.getString(SYS_KEY_HEADIMG, "");
		userName = mSharedPreferences.getString(SYS_KEY_NAME, "");
		return true;
	}

	public void save() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SYS_KEY_PHONE, this.phoneNum);
		editor.putString(SYS_KEY_SESSIONID, this.sessionId);
		editor.putString(SYS_KEY_BUYERID, this.buyerId);
		editor.putString(SYS_KEY_HEADIMG, this.headImg);
		editor.putString(SYS_KEY_NAME, this.userName);
		// commit writes synchronously before returning; its success flag is ignored here and in
		// the other save methods.
		editor.commit();
	}
	
	public void saveAddress() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SYS_KEY_ADDRESS, this.address);
		editor.commit();
	}
	
	public void saveHeadImg() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SYS_KEY_HEADIMG, this.headImg);
		editor.commit();
	}
	public void saveName() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SYS_KEY_NAME, this.userName);
		editor.commit();
	}

	/**
	 * Returns true and clears the stored login when the message contains "ession" at index 1 or
	 * later; for "Session timeout" indexOf gives 1, so it counts. Null or empty input returns
	 * false without touching storage.
	 */
	public boolean isSessionLost(String statueDesc) {
		boolean islost = false;
		if (!StringUtil.isEmpty(statueDesc) && statueDesc.indexOf("ession") > 0) {
			islost = true;
			this.clear();
		}
		return islost;
	}

	/**
	 * Removes the keys only from the preferences file; the fields of this object keep their old
	 * values until loadConfig runs again.
	 */
	public void clear() {
		SharedPreferences mSharedPreferences = BeautyApplication.getInstance()
				.getSharedPreferences(SYSCONFIG_PREFERENCES,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(SYS_KEY_PHONE);
		editor.remove(SYS_KEY_SESSIONID);
		editor.remove(SYS_KEY_BUYERID);
		editor.remove(SYS_KEY_ADDRESS);
		editor.remove(SYS_KEY_HEADIMG);
		editor.remove(SYS_KEY_NAME);
		editor.commit();
	}

}
