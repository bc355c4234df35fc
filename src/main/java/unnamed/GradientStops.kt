package unnamed

/** A gradient's colors and their offsets, as StatusHolder inflates them from a <gradient>. */
class GradientStops {
    @JvmField
    val colors: IntArray
    @JvmField
    val offsets: FloatArray

    constructor(colors: List<Int>, offsets: List<Float>) {
        this.colors = colors.toIntArray()
        this.offsets = offsets.toFloatArray()
    }

    constructor(startColor: Int, endColor: Int) {
        colors = intArrayOf(startColor, endColor)
        offsets = floatArrayOf(0f, 1f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        colors = intArrayOf(startColor, centerColor, endColor)
        offsets = floatArrayOf(0f, 0.5f, 1f)
    }
}
