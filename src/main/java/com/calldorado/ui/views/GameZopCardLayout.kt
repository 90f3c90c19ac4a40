/*
 * Hosts a Compose card list inside a plain LinearLayout. The init block adds a ComposeView whose
 * content wraps GameZopCard in MaterialTheme, and passes it the four drawable ids, the configured
 * colours and onGameZopCardClick as the click handler. Config values are read once, when the
 * layout is built, so later config changes need a new instance.
 */
package com.calldorado.ui.views

import android.content.Context
import android.net.Uri
import android.widget.LinearLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.pelririx.android.stats.CalldoradoStats
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import unnamed.GameZopCard

class GameZopCardLayout(context: Context) : LinearLayout(context) {
    private val images = listOf(
        R.drawable.gamezop_image_1,
        R.drawable.gamezop_image_2,
        R.drawable.gamezop_image_3,
        R.drawable.gamezop_image_4
    )

    private val app = CalldoradoApplication.getInstance(context)
    private val gameZopUrl = app.getConfigs().getFeatureConfig().getGameZopUrl()
    private val textColor = app.getColorCustomization().getBaseColor()
    private val borderColor = app.getColorCustomization().getAccentColor(context)

    init {
        val composeView = ComposeView(context)
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not on
        // each detach, so its state survives the view being detached and reattached.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent { composeThemedContent(this) }
        addView(composeView)
    }

    @Composable
    private fun composeCardList(layout: GameZopCardLayout) {
        GameZopCard(layout.images, layout.textColor, layout.borderColor, layout::onGameZopCardClick)
    }

    @Composable
    private fun composeThemedContent(layout: GameZopCardLayout) {
        MaterialTheme {
            composeCardList(layout)
        }
    }

    private fun onGameZopCardClick() {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // The stats event is sent before the tab opens, so it is recorded even if launchUrl then
        // throws.
        CalldoradoStats.dispatchCDOEvent(context, "aftercall_click_gamezop")
        customTabsIntent.launchUrl(context, Uri.parse(gameZopUrl))
    }
}
