/*
 * Draws a 100dp-tall, full-width tappable card. A row of game icons is overlaid with a label card
 * at the top start and an "Ad" badge at the top end. Box stacks its children, so both badges draw
 * over the icon row. Colors arrive as Int values and go through Color(Int), which reads them as
 * ARGB. An int whose top alpha byte is zero therefore renders fully transparent.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Clickable card showing a row of game icons with a "Play Free Games" label and an "Ad" marker.
 *
 * @param gameIcons Resource IDs of the game icon drawables to display.
 * @param playFreeTextColor Text color of the "Play Free Games" label (Int color value).
 * @param borderColor Background color of the label card (Int color value).
 * @param onClick Called when the card is tapped.
 */
@Composable
fun GameZopCard(
    gameIcons: List<Int>,
    playFreeTextColor: Int,
    borderColor: Int,
    onClick: () -> Unit
) {
    // The clickable sits on the outer Box, so taps anywhere on it, including on either badge, call
    // onClick.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .clickable { onClick() }
    ) {
        // Game icons row
        Row {
            // Each icon gets weight 1f, so the row width is split equally. For example, four icons
            // in a 360dp row get 90dp slots, and 7dp padding per side leaves 76dp-wide images.
            // With an empty list only the two badges show.
            for (iconId in gameIcons) {
                // Clip comes after padding, so the 5dp rounded corners apply to the image itself.
                // FillBounds stretches it to the slot and ignores its aspect ratio.
                Image(
                    painter = painterResource(id = iconId),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(7.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.FillBounds
                )
            }
        }

        // "Play Free Games" badge (top-start of the card)
        Card(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 2.dp, top = 2.dp),
            shape = RoundedCornerShape(5.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(borderColor)
            )
        ) {
            // The label keeps 3dp of horizontal and 1dp of vertical padding inside the card, and
            // the card sits 2dp in from the top-start corner.
            Text(
                text = "Play Free Games",
                color = Color(playFreeTextColor),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 3.dp, vertical = 1.dp)
            )
        }

        // "Ad" marker (top-end of the whole card)
        Box(
            modifier = Modifier
                .padding(top = 5.dp, end = 5.dp)
                .background(Color(0xFFfcb41c), RoundedCornerShape(2.dp))
                .align(Alignment.TopEnd)
                .width(21.dp)
                .height(15.dp)
        ) {
            // Turning off includeFontPadding removes the extra font spacing, so 12sp text stays
            // centered in the 21 by 15dp badge. Padding comes before background in that chain, so
            // the badge fill starts 5dp in from the top and end.
            Text(
                text = "Ad",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                )
            )
        }
    }
}
