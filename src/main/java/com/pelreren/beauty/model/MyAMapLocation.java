/*
 * Finds the device's position once and turns it into a city and address. init first uses the first
 * non-null last known location from the enabled providers; failing that, it asks each enabled
 * provider for one update on the main looper, and the listener removes itself on the first fix.
 * getAddress then runs the Geocoder on a new thread and posts a MyLocationEvent to the default
 * EventBus from the main thread. onPauseUpates cancels pending requests.
 */
package com.pelreren.beauty.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelreren.beauty.model.eventbus.MyLocationEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 定位:用系统的LocationManager取位置,Geocoder转成城市和地址,
 * 在主线程发送MyLocationEvent
 */
public class MyAMapLocation {

	private Context mContext;
	private LocationManager locationManager;
	/**
	 * Bound to the main looper so events are posted on the UI thread whichever thread runs the
	 * lookup.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// One removal cancels every pending request sharing this listener, so only the first
			// fix starts an address lookup.
			locationManager.removeUpdates(this);
			getAddress(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * 开始定位:有最近的位置就直接用,否则向可用的定位方式请求一次
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// true limits the list to enabled providers; with none enabled nothing is requested and no
		// event is posted.
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			// The fix's age is not checked; any non-null one is used as is.
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				getAddress(location);
				return;
			}
		}
		for (String provider : providers) {
			locationManager.requestSingleUpdate(provider, locationListener,
					Looper.getMainLooper());
		}
	}

	/**
	 * 停止定位
	 */
	public void onPauseUpates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * 在后台线程查地址,找到后在主线程发送城市和地址
	 */
	private void getAddress(final Location location) {
		// Geocoder lookups block, so they run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
					// Asks for at most one result.
					List<Address> addresses = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// No match posts no event at all.
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						// getLocality can return null, so the event's city may be null.
						final String city = address.getLocality();
						final String addr = address.getAddressLine(0);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								EventBus.getDefault().post(
										new MyLocationEvent(city, addr));
							}
						});
					}
				} catch (Exception e) {
					// Lookup errors are printed and swallowed, and no event is posted.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
