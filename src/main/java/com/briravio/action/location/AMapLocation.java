/*
 * Gets position fixes from Android's LocationManager, wraps each one in the AMap location type,
 * reverse-geocodes an address and posts the result to the caller's handler. The constructor first
 * tries the last known fix of each enabled provider and stops at the first one found. Otherwise it
 * subscribes to every enabled provider until stopLocation is called. Each fix replaces the shared
 * static result.
 */
package com.briravio.action.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * 定位：从系统定位服务取得位置，保存在静态的 location 中，并把地址以 901 发给 handler；定位失败时发 902
 */
public class AMapLocation implements LocationListener {
	public static final int LOCATION_SUCCESS = 901;
	public static final int LOCATION_FAIL = 902;
	/** 最近一次定位结果 */
	public static com.amap.api.location.AMapLocation location;
	private Activity activity;
	private Handler handler;
	private LocationManager locationManager;

	public AMapLocation(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
					// Returning here skips requestLocationUpdates, so a cached fix gives exactly
					// one message and no further updates.
					return;
				}
			}
			boolean requested = false;
			for (String provider : locationManager.getProviders(true)) {
				// Updates come every 2000 ms with no minimum distance and are delivered on the
				// main thread; each new fix posts another message.
				locationManager.requestLocationUpdates(provider, 2000, 0, this,
						Looper.getMainLooper());
				requested = true;
			}
			if (!requested)
				send(LOCATION_FAIL, "定位失败，请打开定位服务！");
		} catch (SecurityException e) {
			send(LOCATION_FAIL, "定位失败，没有定位权限！");
		}
	}

	@Override
	public void onLocationChanged(Location fix) {
		// Fully qualified because this class shares the AMap type's simple name.
		com.amap.api.location.AMapLocation result = new com.amap.api.location.AMapLocation(fix);
		// Fallback text used when geocoding finds nothing or throws, e.g. "30.5,114.3".
		String address = fix.getLatitude() + "," + fix.getLongitude();
		try {
			List<Address> list = new Geocoder(activity, Locale.CHINA).getFromLocation(
					fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && list.size() > 0) {
				Address a = list.get(0);
				StringBuilder sb = new StringBuilder();
				// Address lines are joined with no separator.
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
					sb.append(a.getAddressLine(i));
				if (sb.length() > 0)
					address = sb.toString();
				result.setCity(a.getLocality());
			}
		} catch (Exception e) {
			// A geocoder error, such as having no network, keeps the coordinate text and sets no
			// city.
			e.printStackTrace();
		}
		result.setAddress(address);
		location = result;
		send(LOCATION_SUCCESS, address);
	}

	private void send(int what, String obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		locationManager.removeUpdates(this);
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
}
