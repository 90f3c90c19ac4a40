/*
 * Single shared AdProvider instance, constructed with the key "gam".
 */
package app.ads;

import com.pelririx.android.stats.ads.AdProvider;

public final class GamProvider extends AdProvider {

	public static final GamProvider instance = new GamProvider();

	public GamProvider() {
		super("gam", null);
	}
}
