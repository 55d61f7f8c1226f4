/*
 * Stand-in for the YuMe video ad SDK, which is not available here. It keeps the calls the app
 * makes and has no ad to show: showing one throws YuMeException.
 */
package com.yume.android.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class YuMeSDKInterface {

	public enum YuMeAdEvent { AD_READY, AD_PLAYING, AD_COMPLETED, AD_ERROR }

	/** The app's receiver of the SDK's ad events. */
	public interface YuMeAppInterface {
		void YuMeApp_EventListener(YuMeAdEvent event);
	}

	public void YuMeSDK_Init(Context context, String adServerUrl, String domainId, String qsParams, YuMeAppInterface app) throws YuMeException {
		if (adServerUrl == null || domainId == null) {
			throw new YuMeException("ad server url and domain id are required");
		}
	}

	public void YuMeSDK_SetParentView(ViewGroup parentView) throws YuMeException {
	}

	public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {
		throw new YuMeException("no ad available for " + adBlockType);
	}

	public void YuMeSDK_StopAd() throws YuMeException {
	}
}
