/*
 * Holds fixed text labels, as composable lambdas, for an ads debug settings screen.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object AdsDebugComposables {

    val preloadAmountLambda: @Composable () -> Unit = {
        Text("Preload amount")
    }

    val initialBackFillDelayLambda: @Composable () -> Unit = {
        Text("Initial back fill delay")
    }

    val failThresholdLambda: @Composable () -> Unit = {
        Text("Fail threshold")
    }

    /**
     * Only the label states the 1–100 range; no check of any value happens here.
     */
    val adaptiveHeightLambda: @Composable () -> Unit = {
        Text("Adaptive ad height percentage 1-100")
    }

    val admobReloadDelayLambda: @Composable () -> Unit = {
        Text("AdMob reload delay (ms)")
    }

    val backFillDelayLambda: @Composable () -> Unit = {
        Text("Back fill delay")
    }
}
