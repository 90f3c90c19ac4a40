/*
 * Coil transformation that blurs each loaded bitmap with blurBitmap at a fixed radius. The cache
 * key includes the radius, so different radii are cached separately.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

class BlurTransformation(
    private val context: Context,
    private val radius: Float
) : Transformation {
    override val cacheKey: String = BlurTransformation::class.java.name + "-$radius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        return blurBitmap(input, context, radius)
    }
}
