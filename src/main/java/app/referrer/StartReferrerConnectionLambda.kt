package app.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that starts the install referrer client connection with our listener.
 */
fun startReferrerConnection(
    client: InstallReferrerClient,
    context: Context,
    callback: (String?) -> Unit,
    retrier: ReferrerFetcher
): suspend CoroutineScope.() -> Unit = {
    client.startConnection(InstallReferrerListener(client, context, callback, retrier))
}
