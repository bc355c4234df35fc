package unnamed

import com.sydavex.cast.ui.home.remotepush.RemotePushFileRecord

/** The files pushed to this device, as the remote-push state holds them. */
data class RemotePushFileList(val records: List<RemotePushFileRecord>)
