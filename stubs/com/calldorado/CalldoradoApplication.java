// Stand-in for the caller-id SDK's application object (the SDK's host surface is not in this repository): one
// instance per process holding the configs, the colour customization set through Calldorado.l, the phone state,
// the ad-zone config and the app facts the server exchange sends. It starts no overlay and no SDK services.
package com.calldorado;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calldorado.configs.Configs;
import com.pelririx.adssdk.ads.manager.AvAds;
import com.pelririx.adssdk.ads.model.AdManagerCallbacks;
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog;
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog;
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import unnamed.AdConfigManager;
import unnamed.AdRevenueReporter;
import unnamed.LoggingAdCallbacks;
import unnamed.PhoneStateData;

public class CalldoradoApplication {
	/** The server used until the server sends its address list; a setting, pointed at this machine in tests. */
	public static String defaultServerUrl = null;
	/** The key of the encrypted server exchange (Base64 of an AES key); a setting of the host. */
	public static String communicationKey = null;

	private static CalldoradoApplication instance;

	private final Context context;
	private final Configs configs;
	private final ColorCustomization colorCustomization;
	private final StateStore stateStore = new StateStore();
	private PhoneStateData phoneStateData;
	private AdConfigManager adConfigManager;
	private AvAds adsSdk;
	private Calldorado.USALegislationDialogResult usaLegislationDialogResult;

	/** Completed when the server's config has been applied. */
	public final CompletableFuture<Void> configsReady = new CompletableFuture<>();
	/** Completed when the server's ad zones have been stored. */
	public final CompletableFuture<Void> adZonesReady = new CompletableFuture<>();

	public enum ScreenState {
		AFTERCALL_SCREEN, NEWS_SCREEN_EXPANDED, NEWS_SCREEN_DETAILED, WEATHER_SCREEN
	}

	private CalldoradoApplication(Context context) {
		this.context = context;
		configs = new Configs(context);
		colorCustomization = new ColorCustomization(context);
		CalldoradoEventsManager.init(context);
	}

	public static synchronized CalldoradoApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CalldoradoApplication(context.getApplicationContext());
		}
		return instance;
	}

	public Configs getConfigs() {
		return configs;
	}

	public ColorCustomization getColorCustomization() {
		return colorCustomization;
	}

	public synchronized PhoneStateData getPhoneStateData() {
		if (phoneStateData == null) {
			phoneStateData = new PhoneStateData(context);
		}
		return phoneStateData;
	}

	public synchronized AdConfigManager getAdConfigManager() {
		if (adConfigManager == null) {
			adConfigManager = new AdConfigManager(this, context.getSharedPreferences("cdo_ad_zones", Context.MODE_PRIVATE),
					configs.getHostAppConfig(), configs.getDebugConfig(), configs.getAftercallConfig());
		}
		return adConfigManager;
	}

	/** Runs the action once the overlay may start; with no overlay to prepare here, at once. */
	public void whenOverlayReady(Context context, Runnable action) {
		action.run();
	}

	/**
	 * The ads SDK of the SDK's own screens, started on first use unless the user is premium; its events go to the
	 * debug log and its paid impressions to the revenue report.
	 */
	public synchronized AvAds getAdsSdk() {
		if (adsSdk == null && !configs.getAdConfig().isPremium()) {
			adsSdk = new AvAds(context, getAdConfigManager().buildAdManagerConfig(),
					new LoggingAdCallbacks(new RevenueReporting(context), configs.getDebugConfig()));
		}
		return adsSdk;
	}

	private static class RevenueReporting implements AdManagerCallbacks {
		private final Context context;

		RevenueReporting(Context context) {
			this.context = context;
		}

		@Override
		public void onAdLoadStarted(String provider, String format) {
		}

		@Override
		public void onAdClicked(AdClickedLog log) {
		}

		@Override
		public void onAdFailedToLoad(AdFailedLoadLog log) {
		}

		@Override
		public void onAdRevenuePaid(AdRevenuePaidLog log) {
			AdRevenueReporter.INSTANCE.reportPaidImpression(context, log);
		}
	}

	public StateStore getStateStore() {
		return stateStore;
	}

	public Calldorado.USALegislationDialogResult getUsaLegislationDialogResult() {
		return usaLegislationDialogResult;
	}

	public void setUsaLegislationDialogResult(Calldorado.USALegislationDialogResult result) {
		usaLegislationDialogResult = result;
	}

	/** The SDK's version. */
	public String getCdoVersion() {
		return "9.0.3.4159";
	}

	public String getAppMarket() {
		return "google";
	}

	public String getAppVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/** The host app's binary id: its package name. */
	public String getBinaryId() {
		return context.getPackageName();
	}

	public String getMcc(Context context) {
		String operator = networkOperator(context);
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public String getMnc(Context context) {
		String operator = networkOperator(context);
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	private static String networkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	/** The number of the call being handled and the key its search result is kept under. */
	public static class StateStore {
		private String lastNumber;

		public String getCurrentKey() {
			return lastNumber;
		}

		public void setLastNumber(String number) {
			lastNumber = number;
		}
	}

	/** The colours the host sets with Calldorado.l, kept in the private "cdo_colors" file. */
	public static class ColorCustomization {
		private static final int DEFAULT_ACCENT = Color.parseColor("#008156");
		private final SharedPreferences prefs;

		ColorCustomization(Context context) {
			prefs = context.getSharedPreferences("cdo_colors", Context.MODE_PRIVATE);
		}

		void set(Map<Calldorado.ColorElement, Integer> colors) {
			SharedPreferences.Editor editor = prefs.edit();
			for (Map.Entry<Calldorado.ColorElement, Integer> entry : colors.entrySet()) {
				editor.putInt(entry.getKey().name(), entry.getValue());
			}
			editor.apply();
		}

		private int get(Calldorado.ColorElement element, int fallback) {
			int color = prefs.getInt(element.name(), -1);
			return color == -1 ? fallback : color;
		}

		public int getAccentColor(Context context) {
			return get(Calldorado.ColorElement.AccentColor, DEFAULT_ACCENT);
		}

		public int getBaseColor() {
			return get(Calldorado.ColorElement.MainColor, Color.WHITE);
		}

		public int getButtonColor(Context context) {
			return get(Calldorado.ColorElement.NavigationColor, getAccentColor(context));
		}
	}
}
