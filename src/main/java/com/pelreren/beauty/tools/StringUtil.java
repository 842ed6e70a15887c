package com.pelreren.beauty.tools;

import com.pelreren.beauty.base.ConfigUtil;

public class StringUtil {

	/**
	 * null或空串为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * MD5加密,与ConfigUtil.getMd5String相同
	 */
	public static String md5(String str) {
		return ConfigUtil.getMd5String(str);
	}
}
