package com.selvoro.util;

/**
 * Links into the app store.
 */
public class Store {

	private static final String PREMIUM_SUFFIX = "Premium";
	private static final String PUBLISHER = "Selvoro";

	/**
	 * The store page of an app; the source tells the store where the user came from.
	 */
	public static String getProductLink(String appId, String source) {
		// The '=' inside the referrer is sent as %3D so it stays one query parameter; source is
		// added unencoded.
		return "market://details?id=" + appId + "&referrer=utm_source%3D" + source;
	}

	/**
	 * The store page listing all apps of the publisher.
	 */
	public static String getPublisherLink() {
		return "market://search?q=pub:" + PUBLISHER;
	}

	/**
	 * The package id of the free version of an app, from its own or its premium id.
	 */
	public static String getBasePackageId(String id) {
		id = id.trim();
		// Only the trimmed id is checked: "xPremium" gives "x", other ids come back unchanged.
		return id.endsWith(PREMIUM_SUFFIX) ? id.substring(0, id.length() - PREMIUM_SUFFIX.length()) : id;
	}

	/**
	 * The package id of the premium version of an app.
	 */
	public static String getPremiumPackageId(String packageName) {
		// The id is reduced to its base first, so a premium id is not suffixed twice.
		return getBasePackageId(packageName) + PREMIUM_SUFFIX;
	}
}
