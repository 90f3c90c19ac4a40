/*
 * Hands the install referrer to a callback. It uses the value cached in shared preferences when
 * there is one. Otherwise it builds an InstallReferrerClient and starts a background coroutine,
 * passing startReferrerConnection the client, the context, the callback and this fetcher.
 */
package app.referrer;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.pelririx.android.stats.StatsUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ReferrerFetcher {

	public static int retryCount;

	public final void fetchReferrer(Context ctx, Function1<? super String, Unit> onReferrerFetched) {
		String cfg = StatsUtils.INSTANCE.prefs(ctx).prefs.getString("install_referer", null);
		// A null or whitespace-only cached value counts as absent, so the callback runs
		// synchronously only with a non-blank string.
		if (cfg != null && !StringsKt.isBlank(cfg)) {
			onReferrerFetched.invoke(cfg);
		} else {
			// No cached referrer yet: query the install referrer service in the background
			InstallReferrerClient client = InstallReferrerClient.newBuilder(ctx).build();
			BuildersKt.launch(
					CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
			                     EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, StartReferrerConnectionLambdaKt.startReferrerConnection(
					client, ctx, onReferrerFetched, this
			)
										  );
		}
	}
}
