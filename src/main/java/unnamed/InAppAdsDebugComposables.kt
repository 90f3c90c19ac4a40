/*
 * Supplies the labels for debug menu rows as composable lambdas with a RowScope receiver, so a
 * caller can place each one straight inside a Row. Each public property calls a private composable
 * that shows one fixed Text. No click handling is attached, so the containing row must provide it.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object InAppAdsDebugComposables {

    /**
     * These are held as values rather than functions so they can be passed as parameters.
     */
    val adsSdkConfigsItem: @Composable RowScope.() -> Unit = {
        adsSdkConfigs()
    }

    val resetDefaultsItem: @Composable RowScope.() -> Unit = {
        resetDefaults()
    }

    val applovinDebugItem: @Composable RowScope.() -> Unit = {
        applovinDebugScreen()
    }

    val applovinCreativeItem: @Composable RowScope.() -> Unit = {
        applovinCreativeScreen()
    }

    val shareLogsItem: @Composable RowScope.() -> Unit = {
        shareLogs()
    }

    @Composable
    private fun RowScope.adsSdkConfigs() {
        Text("AdsSdk Configs")
    }

    @Composable
    private fun RowScope.resetDefaults() {
        Text("Reset to defaults")
    }

    @Composable
    private fun RowScope.applovinDebugScreen() {
        Text("Applovin Debug Screen")
    }

    @Composable
    private fun RowScope.applovinCreativeScreen() {
        Text("Applovin Creative Screen")
    }

    @Composable
    private fun RowScope.shareLogs() {
        Text("Share logs")
    }
}
