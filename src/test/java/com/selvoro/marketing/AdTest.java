/*
 * Robolectric tests of the ad code. The banner in BalloonsActivity falls back to a default banner
 * linking to the publisher page, and a cached network list decides between Adshandy and AdMob.
 * AdSelect picks cached banner and interstitial images by installed apps and orientation, and
 * UserInfos reports only the maker's installed apps. The main screen's app spots depend on
 * installed apps and on the Ads switch. install and canView make the shadow package manager report
 * a package or a store handler, and private state is read through Host.get.
 */
package com.selvoro.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.Host;
import com.selvoro.talking.MainActivity;
import com.selvoro.util.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The banner ad, the ad cache and the cross-promotion spots.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	/**
	 * An app advertised by the bundled ad media; installing it makes its adverts ineligible.
	 */
	private static final String FART = "com.selvoro.soundboard.baum.FartSoundBoard";

	private Activity app;

	@Before
	public void start() {
		Host.prepare();
		// The cache is static, so without this reset a list from an earlier test would carry over.
		Host.set(Ad.class, null, "AdNetworkCache", null);
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Registers a fake store activity for ACTION_VIEW on exactly this link, so a package-manager
	 * availability check for it succeeds and the started intent can be inspected.
	 */
	private static void canView(String link) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "Store";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}

	private static Ad ad(Activity activity) {
		return Host.get(activity, "ad");
	}

	@Test
	public void defaultBannerStaysWhileNoNetworkHasAnAdAndOpensTheStore() {
		install(FART); // the legacy banner is then the only one
		BalloonsActivity activity = Robolectric.buildActivity(BalloonsActivity.class).setup().get();
		Ad ad = ad(activity);
		// the ad server cannot be reached: AdMob is tried and has no ad
		Host.waitUntil(() -> Host.get(ad, "adNets") != null && (int) Host.get(ad, "adIndex") >= 2);
		// adIndex having reached 2 means both entries of this fallback list were passed.
		assertArrayEquals(new String[] {"com.selvoro.marketing.AdMob", "com.selvoro.marketing.AdMob"}, Host.get(ad, "adNets"));
		ImageView banner = Host.get(ad, "imageViewDefaultBanner");
		assertEquals(View.VISIBLE, banner.getVisibility());

		// The store handler is registered only now, and the click must then start the publisher
		// link.
		canView(Store.getPublisherLink());
		banner.performClick();
		assertEquals(Store.getPublisherLink(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void adHtmlIsShownByAdshandyAndOtherListsFallBackToAdMob() {
		// The cached value here is a network name, a line break and an HTML snippet; it must lead
		// to an Adshandy-first list, with the HTML shown in its web view and the default banner
		// hidden.
		Host.set(Ad.class, null, "AdNetworkCache", "com.selvoro.marketing.Amazon\n<b>an ad</b>");
		BalloonsActivity activity = Robolectric.buildActivity(BalloonsActivity.class).setup().get();
		Ad ad = ad(activity);
		Host.waitUntil(() -> (boolean) Host.get(ad, "adFound"));
		assertArrayEquals(new String[] {"com.selvoro.marketing.Adshandy", "com.selvoro.marketing.AdMob", "com.selvoro.marketing.AdMob"}, Host.get(ad, "adNets"));
		WebView web = Host.get(Host.get(ad, "adshandy"), "webView");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.INVISIBLE, ((ImageView) Host.get(ad, "imageViewDefaultBanner")).getVisibility());

		// A cache naming an unknown network gives the plain AdMob fallback.
		Host.set(Ad.class, null, "AdNetworkCache", "another.network");
		BalloonsActivity other = Robolectric.buildActivity(BalloonsActivity.class).setup().get();
		Host.waitUntil(() -> Host.get(ad(other), "adNets") != null);
		assertArrayEquals(new String[] {"com.selvoro.marketing.AdMob", "com.selvoro.marketing.AdMob"}, Host.get(ad(other), "adNets"));
	}

	@Test
	public void cacheHoldsTheAdDrawablesAndPicksByInstalledAppsAndOrientation() throws Exception {
		// Once AdSelect is constructed, the bundled adverts must exist as non-empty files under
		// ad_media.
		app = Robolectric.buildActivity(Activity.class).setup().get();
		AdSelect select = new AdSelect(app);
		File banners = new File(app.getFilesDir(), "ad_media/banners");
		File interstitials = new File(app.getFilesDir(), "ad_media/interstitials");
		assertTrue(new File(banners, "legacy_b_x1.jpg").length() > 0);
		assertTrue(new File(banners, FART + "_b_x2.jpg").length() > 0);
		assertTrue(new File(interstitials, "legacy_ip_x1.jpg").length() > 0);
		assertTrue(new File(interstitials, FART + "_ip_x2.jpg").length() > 0);

		// an advert for an installed app is never picked
		install(FART);
		// Files are named by apk, kind and x-number joined with underscores; with FART installed
		// only the legacy interstitial is left to pick.
		assertEquals("legacy", select.getAdvert(AdSelect.INTERSTITIAL).getAPK());
		new File(banners, "legacy_b_x1.jpg").delete();
		// Deleting the only banner of an uninstalled app leaves none; an empty file for another
		// app then becomes the pick, so the file's content plays no part in choosing.
		assertNull(select.getAdvert(AdSelect.BANNER));
		new FileOutputStream(new File(banners, "com.selvoro.other_b_x3.jpg")).close();
		assertEquals("com.selvoro.other", select.getAdvert(AdSelect.BANNER).getAPK());

		// in landscape only landscape interstitials are picked
		RuntimeEnvironment.setQualifiers("+land");
		// In landscape neither bundled interstitial qualifies until an _il_ file is added.
		assertNull(select.getAdvert(AdSelect.INTERSTITIAL));
		new FileOutputStream(new File(interstitials, "com.selvoro.third_il_x3.jpg")).close();
		assertEquals("com.selvoro.third", select.getAdvert(AdSelect.INTERSTITIAL).getAPK());
	}

	@Test
	public void userInfosListOnlyTheMakersInstalledApps() {
		install("com.selvoro.one");
		install("org.other.app");
		String apps = UserInfos.getOwnAppsInstalled(RuntimeEnvironment.getApplication());
		assertTrue(apps.contains("com.selvoro.one"));
		assertTrue(!apps.contains("org.other.app"));
		// The user parameters must begin with this app's own package as apk.
		assertTrue(UserInfos.UserParams(RuntimeEnvironment.getApplication()).startsWith("apk=com.selvoro.talking.baum.TalkingDonaldDonkey&"));
	}

	@Test
	public void talkingScreenPromotesTheMakersAppFromTheCache() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before FART is installed, the internal spot exists and the second server spot is empty.
		assertNotNull(Host.get(activity, "appSpotIntern"));
		assertNull(((AppSpot[]) Host.get(activity, "appSpots"))[1]);
		// Half a second of main-looper time lets the spot appear; its top-left pixel must match
		// the colour expected of the bundled image.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		ImageView spot = activity.findViewById(com.selvoro.talking.baum.TalkingDonaldDonkey.R.id.ImageViewMainAppSpotIntern);
		assertEquals(View.VISIBLE, spot.getVisibility());
		assertEquals(0xFF009688, ((BitmapDrawable) spot.getDrawable()).getBitmap().getPixel(0, 0));
		// The link carries TalkingMain2 as source, and the click must start exactly this link.
		String link = Store.getProductLink(FART, "TalkingMain2");
		canView(link);
		spot.performClick();
		assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());

		// with the app installed the server's spot takes its place
		install(FART);
		MainActivity installed = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(Host.get(installed, "appSpotIntern"));
		assertNotNull(((AppSpot[]) Host.get(installed, "appSpots"))[1]);
	}

	@Test
	public void withoutAdsTheSpotsAreHidden() {
		// With ads off, the spot, the video list icon and the ad bar must all be GONE.
		MyApplication.Ads = false;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(com.selvoro.talking.baum.TalkingDonaldDonkey.R.id.ImageViewMainAppSpotIntern).getVisibility());
		assertEquals(View.GONE, activity.findViewById(com.selvoro.talking.baum.TalkingDonaldDonkey.R.id.ImageViewMainVideoList).getVisibility());
		assertEquals(View.GONE, ((LinearLayout) activity.findViewById(com.selvoro.talking.baum.TalkingDonaldDonkey.R.id.LinearLayoutMainAd)).getVisibility());
	}
}
