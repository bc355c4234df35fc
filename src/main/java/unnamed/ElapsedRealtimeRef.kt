/*
 * Exposes SystemClock.elapsedRealtime as a no-argument function returning milliseconds since boot.
 */
package unnamed

import android.os.SystemClock

object ElapsedRealtimeRef : () -> Long by SystemClock::elapsedRealtime
