/*
 * Suspend helpers for a cast app. They load agreement text into a dialog, drive upstream
 * collection into a MutableSharedFlow by a SharingStarted strategy, refresh the cast session and
 * reschedule itself from the session expiry, emit download progress, fill the tutorial dialog's
 * tip and QR image, and run a block while holding a semaphore permit. SuspendTaskLambda dispatches
 * on kind: 5 runs loadTutorialQr and every other kind runs refreshSessionState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.graphics.Bitmap
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.sydavex.cast.data.model.CastSessionAM
import com.sydavex.cast.data.model.UiConfigAM
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.dialog.AgreementContentDialog
import com.sydavex.cast.ui.dialog.MiniProgramTutorialDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

internal suspend fun loadAgreementText(
    dialog: AgreementContentDialog,
    elementRef: Ref.ObjectRef<String>,
    resultRef: Ref.ObjectRef<String>,
) {
    val element = elementRef.element
    // 在 IO 线程加载文本，失败时显示空内容。
    val content = runCatching {
        withContext(Dispatchers.IO) { readAsset(element) }
    }.getOrNull() ?: ""
    // The read suspends, so the dialog may have been removed by the time it finishes; its views
    // are then left alone.
    if (!dialog.isAdded) return
    dialog.binding.agreementTitle.text = dialog.title
    dialog.binding.frameLoading.visibility = View.GONE
    val loadingView = dialog.binding.viewLoading
    loadingView.clearAnimation()
    loadingView.visibility = View.GONE
    val contentView = dialog.binding.agreementContent
    contentView.text = content
    // The movement method lets long agreement text scroll inside the TextView.
    contentView.movementMethod = ScrollingMovementMethod.getInstance()
    contentView.requestFocus()
}

internal suspend fun collectSharingCommand(
    command: SharingCommand,
    flow: Flow<Any?>,
    collector: MutableSharedFlow<Any?>,
    none: Any?,
) {
    // STOP and any other command do nothing here.
    when (command) {
        SharingCommand.START -> flow.collect(collector)
        SharingCommand.STOP_AND_RESET_REPLAY_CACHE ->
            // Without an initial value the replay cache is reset instead of re-emitting it.
            if (none === NO_VALUE) {
                collector.resetReplayCache()
            } else {
                // With an initial value, the replay cache is overwritten by emitting that value
                // again.
                collector.tryEmit(none)
            }
        else -> Unit
    }
}

internal suspend fun collectWithBuffer(
    started: SharingStarted,
    flow: Flow<Any?>,
    collector: MutableSharedFlow<Any?>,
    none: Any?,
) {
    // Eagerly collects at once and Lazily collects once a subscriber appears; neither stops
    // afterwards. Every other strategy is driven by the commands it derives from
    // subscriptionCount.
    if (started === SharingStarted.Eagerly) {
        flow.collect(collector)
    } else if (started !== SharingStarted.Lazily) {
        // distinctUntilChanged drops repeated commands, and collectLatest cancels the handling of
        // the previous command when a new one arrives, so a STOP cancels the flow.collect that
        // START began.
        started.command(collector.subscriptionCount)
            .distinctUntilChanged()
            .collectLatest { collectSharingCommand(it, flow, collector, none) }
    } else {
        // Wait for the first subscriber before collecting upstream.
        collector.subscriptionCount.first { it > 0 }
        flow.collect(collector)
    }
}

internal suspend fun refreshSessionState(state: CastSessionViewModel) {
    val sessionState = state.sessionState
    try {
        // A failed file-server start is ignored, and the session fetch still runs.
        runCatching { ProxyController.ensureStarted() }
        val code = runCatching { DebugLog2.getLanIp(state.application) }.getOrNull()
        // A port of zero or less is passed on as null.
        val count = ProxyController.portFlow.value.takeIf { it > 0 }
        // A failed fetch or a result that is not a CastSessionAM lands in the catch block below.
        val sessionAM: CastSessionAM = StartupTask(2).run() as CastSessionAM
        sessionState.value = CastSessionState(sessionAM, false, 13)
        CastSessionViewModel.startDiscovery(state, code, count, 0)
        val sessionExpiresAtMs = TimestampUtils.parseTimestamp(sessionAM.expiresAt)
        if (sessionExpiresAtMs != null) {
            // Schedule the next refresh one day before expiry, clamped to [1 min, 7 days].
            val oneDayMs = 24L * 60L * 60L * 1000L
            // For example, an expiry 3 days away gives 2 days. An expiry 10 hours away gives a
            // negative value, which is raised to 60 s. An expiry 30 days away is capped at 7 days.
            var renewDelay = sessionExpiresAtMs - System.currentTimeMillis() - oneDayMs
            val minDelay = 60_000L
            if (renewDelay < minDelay) renewDelay = minDelay
            val maxDelay = 7L * oneDayMs
            if (renewDelay > maxDelay) renewDelay = maxDelay
            // The launched job calls this function again, so each successful refresh schedules the
            // next one.
            state.refreshJob = state.viewModelScope.launch {
                delay(renewDelay)
                refreshSessionState(state)
            }
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so that a cancelled refresh is not reported as a failed
        // session.
        if (e is CancellationException) throw e
        // Any other failure marks the state failed; disabling happens 30 s later.
        sessionState.value = CastSessionState(false, null, null, true)
        // If the coroutine is cancelled during this wait, setEnabled(false) is never reached.
        delay(30_000L)
        state.setEnabled(false)
    }
}

internal suspend fun downloadWithStream(
    downloader: FileDownloader,
    targetUrl: String,
    targetFile: String,
    collector: FlowCollector<Any?>,
) {
    // DownloadStarted is emitted before the downloader receives the collector, so it comes before
    // anything the downloader emits.
    collector.emit(DownloadStarted)
    downloader.download(targetUrl, targetFile, collector)
}

internal suspend fun loadTutorialQr(view: ImageView, dialog: MiniProgramTutorialDialog, tipView: TextView) {
    // 1. 获取二维码 URL
    val cfg: UiConfigAM? = Defaults.DEFAULT.loadUiConfig()
    // The feedback QR URL serves as a fallback, and blank values count as absent.
    val url = cfg?.tutorialQrUrl?.trim()?.takeIf { it.isNotEmpty() }
        ?: cfg?.feedbackQrUrl?.trim()?.takeIf { it.isNotEmpty() }

    // 2. 获取教程提示文案
    val tip = cfg?.tutorialHint
        ?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?: dialog.getString(R.string.set_tab_tutorial_tip)

    // The tip is set before the URL check, so it shows even when no QR image is loaded.
    tipView.text = tip
    if (url == null || url.isBlank()) return

    // 3. 加载二维码
    if (QrImageLoader.isImageUrl(url)) {
        QrImageLoader.loadImage(view, url)
        return
    }
    val bitmap: Bitmap? = QrImageLoader.loadQrImage(view, url)
    // isAdded is checked again after the suspending load, so a dismissed dialog's view is not
    // updated.
    if (bitmap != null && dialog.isAdded) {
        view.setImageBitmap(bitmap)
    } else if (dialog.isAdded) {
        QrImageLoader.loadImage(view, url)
    }
}

internal suspend fun runWithCleanup(
    semaphore: Semaphore,
    block: suspend CoroutineScope.() -> Unit,
) {
    // The permit is acquired before the try, so release runs only after a successful acquire.
    // coroutineScope waits for every child launched by the block, so the permit is held until all
    // of them finish.
    semaphore.acquire()
    try {
        coroutineScope { block() }
    } finally {
        semaphore.release()
    }
}

/**
 * kind 0: the session refresh that CastSessionViewModel.refreshSession launches; kind 5: the
 * MiniProgramTutorialDialog's tip and QR code (loadTutorialQr).
 */
class SuspendTaskLambda(private val state: Any?, private val tip: Any?, private val qr: Any?, unused: Any?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * This constructor builds a kind-0 task, which performs the session refresh.
     */
    constructor(state: CastSessionViewModel, unused: Any?) : this(state, null, null, unused, 0)

    /**
     * The fields are cast to match the kind, so a mismatched construction fails with
     * ClassCastException.
     */
    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        5 -> loadTutorialQr(qr as ImageView, state as MiniProgramTutorialDialog, tip as TextView)
        else -> refreshSessionState(state as CastSessionViewModel)
    }
}
