package com.selvoro.settings;

/**
 * Ad network ids of this app.
 */
public class AdCode {

	public static final String ADMOB_ID = "ca-mb-app-pub-0000000000000000/0000000000";
	public static final String ADMOB_INTERSTITIAL = "ca-mb-app-pub-0000000000000000/0000000000";

	public static final String YUME_ADSERVERURL = "http://yume.adserver.example/";
	public static final String YUME_DOMAINID = "0000000000";
	public static final String YUME_QSPARAMS = "";

	/**
	 * Video ad providers never to be shown, each written between commas: ",class1,class2,".
	 */
	public static final String VIDEOAD_PROVIDER_BLACKLIST = ",";
}
