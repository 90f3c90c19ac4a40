/*
 * Blurs a bitmap with RenderScript's intrinsic blur. By default it first rescales the image so its
 * longer side is 400 pixels. A radius below 1 returns the source unchanged, and a larger radius is
 * capped at 25. The blurred pixels are copied into a new bitmap with the source's config and the
 * working bitmap's size.
 */
@file:JvmName("BlurTransformationKt")

package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.core.graphics.scale
import kotlin.math.roundToInt

fun blurBitmap(source: Bitmap, context: Context, radius: Float, scaleDown: Boolean = true): Bitmap {
    if (radius < 1f) {
        return source
    }

    // The intrinsic blur accepts radii only up to 25, so a requested 40 becomes 25.
    val blurRadius = minOf(radius.toDouble(), 25.0)

    val bitmap = if (scaleDown) scaleDownBitmap(source) else source

    val rs = RenderScript.create(context)
    val input = Allocation.createFromBitmap(rs, bitmap)
    val output = Allocation.createTyped(rs, input.type)

    val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
        setRadius(blurRadius.toFloat())
        setInput(input)
        forEach(output)
    }

    // The result takes the config of the original bitmap and the size of the blurred one
    var result = source.config?.let { Bitmap.createBitmap(bitmap.width, bitmap.height, it) }
    result?.let { output.copyTo(it) }
    // Allocations, the script and the context hold native resources and are released once the
    // pixels are copied.
    input.destroy()
    output.destroy()
    blur.destroy()
    rs.destroy()
    if (result == null) {
        result = bitmap
    }
    return result
}

private fun scaleDownBitmap(source: Bitmap): Bitmap {
    val maxSide = 400f
    // For 1600x800, the scale is min(0.25, 0.5) = 0.25, giving 400x200. Smaller images are
    // enlarged, so 200x100 becomes 400x200.
    val scale = minOf(maxSide / source.width, maxSide / source.height)
    val width = (source.width * scale).roundToInt()
    val height = (source.height * scale).roundToInt()

    return source.scale(width, height)
}
