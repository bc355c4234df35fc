package unnamed

import com.sydavex.cast.App

/** The text of the app's bundled asset at path (UTF-8). */
fun readAsset(path: String): String = App.instance.assets.open(path).bufferedReader().use { it.readText() }
