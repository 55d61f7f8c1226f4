package com.selvoro.marketing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * What the ad and report servers are told about the app and the device.
 */
public class UserInfos {

	/**
	 * The trailing dot matches only packages under com.selvoro., not one like com.selvorox.app.
	 */
	private static final String OWN_PREFIX = "com.selvoro.";

	/**
	 * The app and the device as a query "k=v&k=v", its values URL-encoded.
	 */
	public static String UserParams(Context context) {
		// Stays "" when the package is not found; a null versionName is turned into "" by encode.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// No leading "?" or "&": callers add the separator. sdk is an int and needs no encoding.
		return "apk=" + encode(context.getPackageName())
				+ "&version=" + encode(version)
				+ "&lang=" + encode(Locale.getDefault().getLanguage())
				+ "&country=" + encode(Locale.getDefault().getCountry())
				+ "&model=" + encode(Build.MODEL)
				+ "&sdk=" + Build.VERSION.SDK_INT;
	}

	/**
	 * The installed apps of the maker, their package names comma-separated.
	 */
	public static String getOwnAppsInstalled(Context context) {
		// "" when no app of the maker is installed; names are joined without spaces.
		StringBuilder apps = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.startsWith(OWN_PREFIX)) {
				if (apps.length() > 0) {
					apps.append(",");
				}
				apps.append(info.packageName);
			}
		}
		return apps.toString();
	}

	private static String encode(String value) {
		try {
			// null becomes "". UTF-8 is always supported by Java, so the catch is not reached in
			// practice.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
