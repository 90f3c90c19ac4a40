/*
 * Single shared AdProvider instance, constructed with the key "unknown" and null.
 */
package app.ads;

import com.pelririx.android.stats.ads.AdProvider;

public final class UnknownProvider extends AdProvider {

	public static final UnknownProvider instance = new UnknownProvider();

	public UnknownProvider() {
		super("unknown", null);
	}
}
