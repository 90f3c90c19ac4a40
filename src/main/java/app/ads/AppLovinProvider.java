/*
 * Single shared AdProvider instance, constructed with the key "appLovin" and null.
 */
package app.ads;

import com.pelririx.android.stats.ads.AdProvider;

public final class AppLovinProvider extends AdProvider {

	public static final AppLovinProvider instance = new AppLovinProvider();

	public AppLovinProvider() {
		super("appLovin", null);
	}
}
