/*
 * Single shared AdProvider instance, constructed with the key "admob".
 */
package app.ads;

import com.pelririx.android.stats.ads.AdProvider;

public final class AdMobProvider extends AdProvider {

	public static final AdMobProvider instance = new AdMobProvider();

	public AdMobProvider() {
		super("admob", null);
	}
}
