/*
 * Static helpers: two overloads that build a Message for a MyHandler and dispatch it at once, a
 * local-time stamp formatter, and a lowercase MD5 hex digest of a string.
 */
package com.pelreren.beauty.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.security.MessageDigest;
import java.util.Calendar;

public class ConfigUtil {
	
	/**
	 * 通过handler分发消息
	 * @param mHandler
	 * @param mContext
	 * @param errorId 
	 */
	public static void handlerSendMessage(MyHandler mHandler,Context mContext,int errorId){
		// dispatchMessage runs handleMessage synchronously on the calling thread instead of
		// queuing the message. what carries the error id, and obj carries the Context.
		Message msg = mHandler.obtainMessage();
		msg.what = errorId;
		msg.obj = mContext;
		mHandler.dispatchMessage(msg);
	}
	/**
	 * 通过handler分发消息
	 * @param mHandler
	 * @param mContext
	 * @param errorDesc
	 * @param errorId
	 */
	public static void handlerSendMessage(MyHandler mHandler,Context mContext,String errorDesc,int errorId){
		Message msg = mHandler.obtainMessage();
		Bundle mBundle = new Bundle();
		// The description travels in the Bundle under the key "flag", while obj still holds the
		// Context.
		mBundle.putString("flag", errorDesc);
		msg.what = errorId;
		msg.setData(mBundle);
		msg.obj = mContext;
		mHandler.dispatchMessage(msg);
	}
	/**
	 * 获取当前时间戳(yyyyMMddHHmmss)
	 * @return
	 */
	public static String getTimeStamp(){
		String timestamp = "";
		Calendar calendar = Calendar.getInstance();
		if (null != calendar) {
			int mYear = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January (0) becomes 1 and then "01". Every field
			// below is padded to two digits but the year is not, giving 14 characters for a
			// four-digit year.
			int mMonth = calendar.get(Calendar.MONTH)+1;
			String mM = "";
			if (mMonth < 10) {
				mM = "0" + mMonth;
			} else {
				mM = mMonth + "";
			}
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);
			String mD = "";
			if (mDay < 10) {
				mD = "0" + mDay;
			} else {
				mD = mDay + "";
			}
			int mHour = calendar.get(Calendar.HOUR_OF_DAY);//Hour in 24 hour format
			String mH = "";
			if (mHour < 10) {
				mH = "0" + mHour;
			} else {
				mH = mHour + "";
			}
			int mMinute = calendar.get(Calendar.MINUTE);
			String mMi = "";
			if (mMinute < 10) {
				mMi = "0" + mMinute;
			} else {
				mMi = mMinute + "";
			}
			int mSecond = calendar.get(Calendar.SECOND);
			String mSe = "";
			if (mSecond < 10) {
				mSe = "0" + mSecond;
			} else {
				mSe = mSecond + "";
			}
			timestamp = mYear + mM + mD+mH+mMi+mSe;
			
		}
		return timestamp;
	}
	/**
	 * MD5加密,返回32位小写十六进制字符串
	 * @param plainText
	 * @return
	 */
	public static String getMd5String(String plainText) {  
	    MessageDigest md;
	    try {  
	        md = MessageDigest.getInstance("MD5");  	        
	    } catch (Exception e) {
	        e.printStackTrace();
	        return "";
	    }
	    // Each char is narrowed to its low 8 bits before hashing, so only chars up to 0xFF map to
	    // an unchanged byte. A null input throws NullPointerException here.
	    char[] chars = plainText.toCharArray();
	    byte[] bytes = new byte[chars.length];
	    for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte)chars[i];
		}
	    byte[] secretBytes = md.digest(bytes);  
	    StringBuffer buf = new StringBuffer();
	    for (int i = 0; i < secretBytes.length; i++) {
	        // The mask drops the sign bits that >>> leaves from a negative byte. For example, 0xAF
	        // (-81) gives 0x0A, written as 'a', then the low half 0x0F is written as 'f'. The loop
	        // runs twice per byte, so 16 digest bytes give 32 chars.
	        int halfByte = (secretBytes[i] >>> 4) & 0x0F;
	        int twoHalfBytes = 0;
	        do {
	            if ((0 <= halfByte) && (halfByte <= 9)) {
	                buf.append((char) ('0' + halfByte));
	            } else {
	                buf.append((char) ('a' + (halfByte - 10)));
	            }
	            halfByte = secretBytes[i] & 0x0F;
	        } while (twoHalfBytes++ < 1);
	    }
	    return buf.toString();
	}
}
