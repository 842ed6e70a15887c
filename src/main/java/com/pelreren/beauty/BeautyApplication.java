/*
 * Sets up shared singletons when the app process starts. It stores itself as the static instance,
 * then creates and loads a SysConfig, initialises the universal image loader with defaults,
 * creates one Volley request queue and starts JPush. The static getters hand these objects out:
 * getInstance, getContext and getRequestQueue return null before onCreate has run, while
 * getSysConfig builds and loads a config on demand.
 */
package com.pelreren.beauty;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口:初始化图片加载、网络请求队列和推送,保存用户配置
 */
public class BeautyApplication extends Application {

	private static BeautyApplication instance;
	private static SysConfig sysConfig;
	private static RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that anything reached from the later init calls can already use the static
		// getters; getContext returns this same object.
		instance = this;
		// 启动时读一次本地保存的登录信息
		sysConfig = new SysConfig();
		sysConfig.loadConfig();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		mRequestQueue = Volley.newRequestQueue(this);
		JPushInterface.init(this);
	}

	public static BeautyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * 用户配置,不会返回null
	 */
	public static SysConfig getSysConfig() {
		if (sysConfig == null) {
			sysConfig = new SysConfig();
			sysConfig.loadConfig();
		}
		return sysConfig;
	}

	/**
	 * RequestManager使用的Volley请求队列
	 */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
