/*
 * Covers a footer frame with a full-size view that eats taps, either transparent or tinted
 * depending on a flag.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.calldorado.CalldoradoApplication

fun addOverlayWithDelay(
    context: Context,
    frameFooter: FrameLayout
) {
    // The 30 ms post gives the frame time to be laid out, since its width and height size the
    // overlay. A frame that is still unmeasured gives a zero-size overlay.
    frameFooter.postDelayed({ addOverlay(context, frameFooter) }, 30L)
}

private fun onOverlayClick(it: View?) {
}

private fun addOverlay(context: Context, frameFooter: FrameLayout) {
    val overlayColor = if (!CalldoradoApplication.getInstance(context).configs.debugConfig.isAdsDebugModeEnabled()) {
        Color.TRANSPARENT
    } else {
        Color.parseColor("#60FF8166")
    }

    val params =
        FrameLayout.LayoutParams(frameFooter.width, frameFooter.height)

    val view = View(context)

    view.setBackgroundColor(overlayColor)

    // An empty listener still makes the view clickable, so taps stop at the overlay and do not
    // reach the views under it.
    view.setOnClickListener(::onOverlayClick)

    frameFooter.addView(view, params)
}
