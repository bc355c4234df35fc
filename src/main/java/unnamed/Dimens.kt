package unnamed

import android.content.Context

/** [dp] density-independent pixels in whole pixels on this screen, rounded. */
fun dpToPx(context: Context, dp: Float): Int = Math.round(dp * context.resources.displayMetrics.density)
