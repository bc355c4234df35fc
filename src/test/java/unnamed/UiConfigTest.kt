package unnamed

import castapp.backend.Backend
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

/** The UI configuration from the backend, cached for five minutes, and the QR loaders' URL rules. */
@RunWith(RobolectricTestRunner::class)
class UiConfigTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun configIsCachedForFiveMinutesAndKeptWhenTheBackendFails() = runBlocking {
        val data = folder.newFolder()
        val config = File(data, "ui-config.json").apply { writeText("""{"tutorialHint":"one"}""") }
        val backend = Backend(data).apply { start() }
        System.setProperty("cast.api.server", backend.url())
        try {
            assertEquals("one", Defaults.DEFAULT.fetchUiConfig()?.tutorialHint)
            config.writeText("""{"tutorial_hint":"two"}""")
            assertEquals("one", Defaults.DEFAULT.loadUiConfig()?.tutorialHint)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
            assertEquals("two", Defaults.DEFAULT.loadUiConfig()?.tutorialHint)
            backend.stop()
            assertNull(Defaults.DEFAULT.fetchUiConfig())
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
            assertEquals("two", Defaults.DEFAULT.loadUiConfig()?.tutorialHint)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun imageUrlsLoadAsImagesOtherLinksAreDrawnAsQr() {
        assertTrue(QrImageLoader.isImageUrl("https://cdn.example.com/a/qr.png?v=2"))
        assertTrue(QrImageLoader.isImageUrl("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=x"))
        assertFalse(QrImageLoader.isImageUrl("https://mp.weixin.qq.com/s/article"))
        assertFalse(QrImageLoader.isImageUrl("weixin://dl/business/?t=x"))
        assertFalse(QrImageLoader.isImageUrl("http://192.168.1.5:8080/qr.png"))
        assertFalse(QrImageLoader.isImageUrl("https://example.com/"))
        assertFalse(QrImageLoader.isImageUrl("https://example.com/pages/index.png"))
        assertEquals("http://example.com/x", QrImageLoader.normalizeUrl(" example.com/x "))
    }
}
