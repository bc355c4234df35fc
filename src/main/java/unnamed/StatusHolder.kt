/*
 * Holds one of four kinds of value, picked by the constructor used; the fields value, extra and
 * index are reused differently per kind. Kind 0 is a complex color built by inflateColor from a
 * gradient or selector XML resource. Kind 2 is an HTTP status line made by parseStatusLine and
 * turned back into text by toString. Kind 3 carries a HomeActivity and an ordered list of startup
 * steps, which startInBackground starts and runStartupSteps walks one per call. runStartupSteps,
 * startInBackground and hasStatefulColor cast value or extra to their own kind's type, so they may
 * throw on a holder of another kind.
 */
package unnamed

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.Xml

import androidx.core.R
import androidx.core.content.res.ColorStateListInflaterCompat
import androidx.core.content.res.TypedArrayUtils

import androidx.lifecycle.lifecycleScope
import com.sydavex.cast.ui.home.HomeActivity
import kotlinx.coroutines.launch

import java.io.IOException
import java.net.ProtocolException

import okhttp3.Protocol

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class StatusHolder {

    // kind 0: Shader / ColorStateList
    // kind 1: HolderSource     kind 2: status line (protocol, code, message)
    // kind 3: Activity + startup steps
    @JvmField
    val kind: Int
    /**
     * value holds the HomeActivity (kind 3), the Protocol (kind 2), a Shader or null (kind 0) or
     * the HolderSource (kind 1). extra holds the step list, reason phrase, ColorStateList or
     * LifecycleScopes.create result. index holds the step cursor, status code or default color.
     */
    @JvmField
    val value: Any?
    @JvmField
    val extra: Any?
    @JvmField
    var index: Int

    /**
     * Steps run in list order, LocationPermissionRequester first. index starts at -1 because
     * runStartupSteps increments before reading, so the first call runs element 0. services is not
     * stored.
     */
    constructor(activity: HomeActivity, services: ServiceLocator) {
        kind = 3
        value = activity
        extra = ListUtils.listOf(LocationPermissionRequester(), UpgradeChecker())
        index = -1
    }

    /**
     * Despite the parameter names, statusLine is the numeric code stored in index, and statusCode
     * is the reason phrase stored in extra.
     */
    constructor(handler: Protocol?, statusLine: Int, statusCode: String) {
        kind = 2
        value = handler
        index = statusLine
        extra = statusCode
    }

    /**
     * inflateColor passes 0 as the default color with a shader, and the ColorStateList's
     * defaultColor with a selector.
     */
    constructor(shader: Shader?, colors: ColorStateList?, defaultColor: Int) {
        kind = 0
        value = shader
        extra = colors
        index = defaultColor
    }

    constructor(source: HolderSource) {
        kind = 1
        extra = LifecycleScopes.create(150, RequestContext(22, this))
        value = source
        index = 0
    }

    suspend fun runStartupSteps() {
        // Trace: index goes from -1 to 0 and runs LocationPermissionRequester, then to 1 and runs
        // UpgradeChecker. At 2 getOrNull returns null past the end, so first_boot is written
        // false. Each call advances one step only, and every call past the end writes the
        // preference again.
        val i = ++this.index
        val steps = extra as List<StartupStep>
        val step = steps.getOrNull(i)
        if (step != null) {
            step.run(this)
        } else {
            // no more steps: first boot done
            val prefs = CastConfig.settings
            // The editor is taken before PlayerPrefs.putBoolean and committed after it; commit
            // writes synchronously, and its boolean result is not checked.
            val editor = prefs.preferences.edit()
            PlayerPrefs.putBoolean(prefs, "first_boot", false)
            editor.commit()
        }
    }

    /**
     * Runs the first step in the activity's lifecycleScope, so the coroutine is cancelled when the
     * activity is destroyed; it applies only to kind 3 holders.
     */
    fun startInBackground() {
        (value as HomeActivity).lifecycleScope.launch { runStartupSteps() }
    }

    fun hasStatefulColor(): Boolean {
        // Only a holder without a shader can be stateful, so gradient holders always answer false,
        // and selector holders answer with ColorStateList.isStateful.
        if ((value as Shader?) == null) {
            val colors = extra as ColorStateList?
            if (colors != null && colors.isStateful()) return true
        }
        return false
    }

    override fun toString(): String {
        return when (kind) {
            // Rebuilds the status line: (HTTP_1_1, 404, "Not Found") gives HTTP/1.1 404 Not Found.
            // Every protocol other than HTTP_1_0 prints HTTP/1.1, and an empty reason leaves a
            // trailing space after the code.
            2 -> {
                val reason = extra as String
                val statusLine = java.lang.StringBuilder()
                statusLine.append(
                    if (value as Protocol == Protocol.HTTP_1_0) "HTTP/1.0" else "HTTP/1.1"
                )
                statusLine.append(' ')
                statusLine.append(index)
                statusLine.append(' ')
                statusLine.append(reason)
                statusLine.toString()
            }
            else -> super.toString()
        }
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun inflateColor(resources: Resources, id: Int, theme: Resources.Theme?): StatusHolder {
            val parser = resources.getXml(id)
            val attrs = Xml.asAttributeSet(parser)

            // find start tag
            var type: Int
            // Skips the document start and any text until the first start tag, whose name decides
            // the kind of color.
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            val tagName = parser.name
            return when (tagName) {
                "gradient" -> {
                    val name = parser.name
                    if (name != "gradient") {
                        throw XmlPullParserException(
                            parser.positionDescription + ": invalid gradient color tag " + name
                        )
                    }

                    // Each attribute is read from the TypedArray only when the android-namespace
                    // attribute is present in the tag; otherwise it defaults to 0. The number
                    // passed to each getter is its position in R.styleable.GradientColor.
                    val a = TypedArrayUtils.obtainAttributes(resources, theme, attrs, R.styleable.GradientColor)
                    val startX = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "startX"
                        ) != null
                    ) a.getFloat(8, 0f) else 0f
                    val startY = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "startY"
                        ) != null
                    ) a.getFloat(9, 0f) else 0f
                    val endX = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "endX"
                        ) != null
                    ) a.getFloat(10, 0f) else 0f
                    val endY = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "endY"
                        ) != null
                    ) a.getFloat(11, 0f) else 0f
                    val centerX = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "centerX"
                        ) != null
                    ) a.getFloat(3, 0f) else 0f
                    val centerY = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "centerY"
                        ) != null
                    ) a.getFloat(4, 0f) else 0f
                    val type = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "type"
                        ) != null
                    ) a.getInt(2, 0) else 0
                    val startColor = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "startColor"
                        ) != null
                    ) a.getColor(0, 0) else 0
                    // When there are no <item> children, this flag picks three-color stops (start,
                    // center, end) over two-color ones.
                    val hasCenterColor = parser.getAttributeValue(
                        "http://schemas.android.com/apk/res/android", "centerColor"
                    ) != null
                    val centerColor = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "centerColor"
                        ) != null
                    ) a.getColor(7, 0) else 0
                    val endColor = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "endColor"
                        ) != null
                    ) a.getColor(1, 0) else 0
                    val tileMode = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "tileMode"
                        ) != null
                    ) a.getInt(6, 0) else 0
                    val gradientRadius = if (parser.getAttributeValue(
                            "http://schemas.android.com/apk/res/android", "gradientRadius"
                        ) != null
                    ) a.getFloat(5, 0f) else 0f

                    a.recycle()

                    // Child depth: with <gradient> at depth 1, items at depth 2 are collected and
                    // deeper tags are ignored. The loop stops on the END_TAG at depth 1, which is
                    // </gradient>.
                    val depth = parser.depth + 1
                    val offsets = ArrayList<Float>(20)
                    val colors = ArrayList<Int>(20)
                    while (true) {
                        val type2 = parser.next()
                        if (type2 == XmlPullParser.END_DOCUMENT) break
                        val depth2 = parser.depth
                        if (depth2 < depth && type2 == XmlPullParser.END_TAG) break
                        if (type2 == XmlPullParser.START_TAG && depth2 <= depth && parser.name == "item") {
                            val itemAttrs =
                                TypedArrayUtils.obtainAttributes(resources, theme, attrs, R.styleable.GradientColorItem)
                            val hasColor = itemAttrs.hasValue(0)
                            val hasOffset = itemAttrs.hasValue(1)
                            // Every <item> needs both color and offset; an item missing either one
                            // aborts the whole parse.
                            if (hasColor && hasOffset) {
                                val ic = itemAttrs.getColor(0, 0)
                                val io = itemAttrs.getFloat(1, 0f)
                                itemAttrs.recycle()
                                colors.add(ic)
                                offsets.add(io)
                            } else {
                                throw XmlPullParserException(
                                    parser.positionDescription
                                            + ": <item> tag requires a 'color' attribute and a 'offset' attribute!"
                                )
                            }
                        }
                    }

                    // Any <item> children replace the start, center and end colors entirely; those
                    // three are used only when no item was found.
                    var colorState = if (colors.size > 0) GradientStops(colors, offsets) else null
                    if (colorState == null) {
                        colorState = if (hasCenterColor) {
                            GradientStops(startColor, centerColor, endColor)
                        } else {
                            GradientStops(startColor, endColor)
                        }
                    }

                    val tile = when (tileMode) {
                        1 -> Shader.TileMode.REPEAT
                        2 -> Shader.TileMode.MIRROR
                        else -> Shader.TileMode.CLAMP
                    }

                    // Type 1 needs a positive gradientRadius or it throws. Type 2 sweeps around
                    // the center and ignores tileMode and the start and end points. Any other type
                    // is linear from start to end.
                    val shader = when (type) {
                        1 -> {
                            if (gradientRadius > 0.0f) {
                                RadialGradient(
                                    centerX, centerY, gradientRadius,
                                    colorState.colors as IntArray, colorState.offsets as FloatArray, tile
                                )
                            } else {
                                throw XmlPullParserException(
                                    "<gradient> tag requires 'gradientRadius' attribute with radial type"
                                )
                            }
                        }
                        2 -> SweepGradient(
                            centerX, centerY, colorState.colors as IntArray, colorState.offsets as FloatArray
                        )
                        else -> LinearGradient(
                            startX, startY, endX, endY,
                            colorState.colors as IntArray, colorState.offsets as FloatArray, tile
                        )
                    }

                    StatusHolder(shader, null, 0)
                }
                "selector" -> {
                    // The parser still sits on the <selector> start tag, which
                    // ColorStateListInflaterCompat reads from; the holder stores the list and its
                    // default color with no shader.
                    val csl = ColorStateListInflaterCompat.createFromXmlInner(resources, parser, attrs, theme)
                    StatusHolder(null, csl, csl.defaultColor)
                }
                else -> throw XmlPullParserException(
                    parser.positionDescription + ": unsupported complex color tag " + tagName
                )
            }
        }

        @JvmStatic
        fun parseStatusLine(statusLine: String): StatusHolder {
            var protocol: Protocol
            var pos: Int

            // check for HTTP/1.x or ICY
            if (statusLine.startsWith("HTTP/1.")) {
                if (statusLine.length < 9 || statusLine[8] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // The character after the dot must be 0 or 1; HTTP/1.2 or a non-digit falls to the
                // throwing branch.
                val version = statusLine[7] - '0'
                protocol = when (version) {
                    0 -> Protocol.HTTP_1_0
                    1 -> Protocol.HTTP_1_1
                    else -> throw ProtocolException("Unexpected status line: $statusLine")
                }
                pos = 9
            } else if (statusLine.startsWith("ICY ")) {
                // ICY status lines are treated as HTTP/1.0
                protocol = Protocol.HTTP_1_0
                pos = 4
            } else {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            // At least three characters must follow pos, so "HTTP/1.1 20" is rejected.
            if (statusLine.length < pos + 3) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            // A non-numeric code such as 2x0 raises NumberFormatException, which is rethrown as
            // ProtocolException like every other malformed case.
            val code = try {
                statusLine.substring(pos, pos + 3).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }

            var message = ""
            // Text after the code must start with a space, so HTTP/1.1 2000 is rejected. A line
            // that ends right after the code gives an empty message.
            if (statusLine.length > pos + 3) {
                if (statusLine[pos + 3] != ' ') {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
                // + 4 skips the leading space
                message = statusLine.substring(pos + 4)
            }

            return StatusHolder(protocol, code, message)
        }
    }
}
