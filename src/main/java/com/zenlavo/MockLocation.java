/*
 * The Cordova "check" action asks each location provider for updates, reads its last known fix and
 * tests it with isMockLocationOn. It then replies through the success callback with a JSON string
 * whose statusCode is "500" for a mock fix and "200" otherwise. Location permission must already
 * be granted. areThereMockPermissionApps is a separate static helper that scans installed
 * non-system apps for the mock location permission and adds their labels to the shared appList.
 */
package com.zenlavo;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that reports whether the last known fix from any location provider is flagged as
 * mock. The listener methods of this class are empty; the "check" action registers its own
 * anonymous listener instead and removes it once the providers are read.
 */
public class MockLocation extends CordovaPlugin implements LocationListener {
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;
	private static final long MIN_TIME_BW_UPDATES = 1;
	private static final boolean TODO = false;
	/**
	 * The field is shared across calls, so execute resets it before each check.
	 */
	Boolean isMock = false;
	Location location;
	protected LocationManager locationManager;

	/**
	 * Static and only appended to, so labels from earlier scans stay in the list.
	 */
	static List<String> appList = new ArrayList<String>();

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals("check")) {
			try {
				isMock = false;
				locationManager = (LocationManager) this.cordova.getActivity()
						.getSystemService(Context.LOCATION_SERVICE);
				LocationListener locationListener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						Log.d("MockLocationException", "" + location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						Log.d("statusChanged", "" + status);

					}

					@Override
					public void onProviderEnabled(String provider) {
						Log.d("onProviderEnabled", "");
					}

					@Override
					public void onProviderDisabled(String provider) {
						Log.d("onProviderEnabled", "");
					}
				};

				// Counts as denied only when both fine and coarse permission are missing, so
				// either one is enough to go on.
				boolean isPermissionDenied = ActivityCompat.checkSelfPermission(this.cordova.getActivity(),
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(this.cordova.getActivity(),
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;

				if (isPermissionDenied) {
					// Returning false makes Cordova report an invalid action instead of a JSON
					// reply.
					return false;
				}

				if (locationManager != null) {
					List<String> allProviders = locationManager.getAllProviders();
					if ((allProviders != null) && (allProviders.size() > 0)) {
						for (int i = 0; i < allProviders.size(); i++) {
							// A SecurityException from one provider is swallowed, so the loop goes
							// on to the next provider.
							try {
								// Updates are requested on each provider with 1 ms and 1 m
								// minimums before its last known fix is read.
								locationManager.requestLocationUpdates(allProviders.get(i),
										MIN_TIME_BW_UPDATES,
										MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

								// A provider that never had a fix returns null here and is
								// skipped.
								this.location = locationManager.getLastKnownLocation(allProviders.get(i));
								if (location != null) {
									isMock = isMockLocationOn(location, cordova.getActivity());
									if (isMock) {
										// The loop stops on the first mock fix, so the result is
										// true if any provider's fix is mock.
										break;
									}
								}

							} catch (SecurityException e) {
							}
						}
					}
					// Removes the listener from every provider it was registered on, whether or
					// not a mock fix ended the loop.
					locationManager.removeUpdates(locationListener);
				}
				if (isMock) {
					JSONObject obj = new JSONObject();
					obj.put("statusCode", "500");
					obj.put("message", "Your device is using mock locations");
					callbackContext.success(obj.toString());
				} else {
					JSONObject obj = new JSONObject();
					obj.put("statusCode", "200");
					obj.put("message", "Everything Looks Fine");
					callbackContext.success(obj.toString());
				}
			} catch (Exception e) {
				Log.d("MockLocationException", "" + e);
				// Any failure, including a JSON error, goes to the error callback, and true is
				// still returned below.
				callbackContext.error("Exception " + e);
			}
			return true;
		}

		return false;
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
	}

	public static boolean areThereMockPermissionApps(Context context) {
		int count = 0;
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo applicationInfo : packages) {
			try {
				// System apps are skipped here, and this app's own package is skipped below.
				if ((ApplicationInfo.FLAG_SYSTEM & applicationInfo.flags) != 0)
					continue;
				PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);

				Log.e("ALLPACAKAGES", "areThereMockPermissionApps: " + packageInfo);
				// Get Permissions
				String[] requestedPermissions = packageInfo.requestedPermissions;

				if (requestedPermissions != null) {
					for (int i = 0; i < requestedPermissions.length; i++) {
						// Each matching permission entry adds the app's label and bumps count, so
						// the result is true when at least one other non-system app requests
						// ACCESS_MOCK_LOCATION.
						if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
								&& !applicationInfo.packageName.equals(context.getPackageName())) {

							String mockAppPackage = packageInfo.packageName;
							PackageManager packageManager = context.getApplicationContext().getPackageManager();
							ApplicationInfo mockAppInfo = packageManager.getApplicationInfo(mockAppPackage,
									PackageManager.GET_META_DATA);
							String displayName = String.valueOf(packageManager.getApplicationLabel(mockAppInfo));
							appList.add(displayName);
							count++;

						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A package that vanishes between listing and lookup is logged and skipped.
				Log.e("Got exception ", e.getMessage());
			}
		}
		if (count > 0)
			return true;
		return false;
	}

	public static boolean isMockLocationOn(Location location, Context context) {
		boolean isMock = false;
		// Location.isMock is used on versions newer than S, and S and older use
		// isFromMockProvider.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
			isMock = location.isMock();
		} else {
			isMock = location.isFromMockProvider();
		}
		return isMock;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(List<Location> locations) {

	}

	@Override
	public void onFlushComplete(int requestCode) {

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
