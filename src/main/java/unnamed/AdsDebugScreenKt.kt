/*
 * Debug screen with two tabs.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun AdsDebugScreen(
    screenState: DebugScreenState,
    viewModel: DebugMenuViewModel
) {
    val tabs = listOf("CDO", "InApp")
    // remember keeps the tab index across recompositions but not across configuration changes, so
    // after rotation the screen is back on tab 0.
    var selectedTab by remember { mutableIntStateOf(0) }
    Column {

        TabRow(selectedTabIndex = selectedTab) {
            tabs.forEachIndexed { index, title ->
                Tab(selected = selectedTab == index, onClick = { selectedTab = index }, text = {
                    Text(title)
                })
            }
        }

        // Indices follow the order of tabs: 0 is CDO with screenState and 1 is InApp with
        // viewModel. Any other index shows no content below the tab row.
        when (selectedTab) {
            0-> CdoAdsDebugTab(screenState)
            1 -> InAppAdsDebugTab(viewModel)

        }
    }
}
