/*
 * Reads and writes app-wide preferences through the shared settings object, and derives cast
 * values from them: a six-digit cast password, a persisted hex device key, and several on/off
 * switches. resolveDeviceName turns a requested device name into a suffixed form. It tries
 * matchNameWithSuffix, then appendSuffixFromName, then the input as given. After that it tries the
 * stored "device_name", and finally falls back to the default base with a random suffix.
 */
package unnamed

import androidx.core.content.edit
import com.sydavex.cast.App
import com.sydavex.cast.secret.R
import java.security.SecureRandom
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

object AppGlobals {
    @JvmField
    val settings = PlayerPrefs(App.instance)

    /**
     * The base is quoted so regex characters in it match literally. For base "TV", "TV_a1B2c3" is
     * returned unchanged, "TV-a1B2c3" becomes "TV_a1B2c3", and anything else returns null.
     */
    fun matchNameWithSuffix(input: String, base: String): String? {
        val nb = Pattern.quote(base)
        val regex = "^${nb}_[0-9A-Za-z]{6}$"
        return if (input.matches(regex.toRegex())) {
            input
        } else {
            val quoted = Pattern.quote(base)
            val pattern = "^$quoted[-_]([0-9A-Za-z]{6})$"
            val m = pattern.toRegex().matchEntire(input)
            if (m != null) "${base}_${m.groupValues[1]}" else null
        }
    }

    fun isAgreementAllowed() = settings.preferences.getBoolean("allow_agreement", false)
    val hwCastPwd: String
        get() = settings.preferences.getString("hw_cast_pwd", null) ?: run {
            // six-digit password, generated and stored on first use
            val generated = (SecureRandom().nextInt(900000) + 100000).toString()
            PlayerPrefs.putString(settings, "hw_cast_pwd", generated)
            generated
        }
    val deviceKey: String
        get() {
            val prefs = settings.preferences
            val saved = prefs.getString("cast_device_key", null)?.let { it.trim() }
                ?: ""

            // A saved key that is blank or only whitespace counts as missing and is replaced.
            if (saved.isNotEmpty()) return saved
            val gen = UUID.randomUUID().toString()
            // Removing the dashes leaves a 32-character hex string.
            val key = gen.replace("-", "")
            prefs.edit(commit = true) {
                PlayerPrefs.putString(settings, "cast_device_key", key)
            }
            return key
        }

    val isHwCastSwitchOn get() = settings.preferences.getBoolean("hw_cast_switch", true)

    val isHwCastPwdSwitchOn: Boolean
        get() = settings.preferences.getBoolean("hw_cast_pwd_switch", false)
    fun appendSuffixFromName(input: String, base: String): String? {
        // Suffixes of four to eight characters match. A six-character suffix is kept, so
        // "私密投屏-AB12CD" becomes base_AB12CD, while other lengths get a fresh random suffix.
        val mp = "^(?:示例)?私密投屏[-_]([0-9A-Za-z]{4,8})$".toRegex().matchEntire(input)
        return mp?.let {
            val suf = mp.groupValues[1]
            if (suf.length == 6) "${base}_${suf}" else "${base}_$randomSuffix"
        }
    }

    val randomSuffix: String
        get() {
            val random: Random = SecureRandom()
            // Picks six characters from 36 digits and uppercase letters, so each read returns a
            // new value.
            return (1..6)
                .map { "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"[random.nextInt(36)] }
                .joinToString("")
        }

    fun resetSettings() {
        // commit = true writes the cleared preferences synchronously.
        settings.preferences.edit(commit = true) { clear() }
    }

    fun resolveDeviceName(input: String): String {
        val base = App.instance.getString(R.string.device_name_default)
        // Each also { return it } returns the first non-null helper result at once.
        return matchNameWithSuffix(input, base)?.also { return it }
        ?: appendSuffixFromName(input, base)?.also { return it }
        // blank or generic names are replaced by a suffixed default name
        ?: if (!input.isBlank() && input != "示例投屏" && input != "私密投屏"
            && input != "示例私密投屏" && input != base) input else {
            val lastUsableName = settings.preferences.getString("device_name", "")
            // The stored name is used only when one of the helpers recognizes it. Otherwise
            // control falls through to a random suffix.
            if (lastUsableName != null && !lastUsableName.isBlank() && lastUsableName != input) {
                    matchNameWithSuffix(lastUsableName, base)?.also { return it }
                    ?: appendSuffixFromName(lastUsableName, base)?.also { return it }
            }
            "${base}_$randomSuffix"
        }
    }
}
