package unnamed

/** Small functions picked by kind; kind 3 writes a byte as two upper-case hex digits (MAC addresses); kind 7 marks the default player mode applied; kind 9 binds a video-code row. */
class EditorAction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        3 -> "%02X".format((p1 as Byte).toInt() and 0xFF)
        // a SetVideoCodeDialog row: the mode's name, activated when it is the player's mode
        9 -> {
            val holder = p1 as ItemBinding
            val item = holder.model as com.sydavex.cast.data.model.VideoCodeItem
            (holder.findView(com.sydavex.cast.secret.R.id.name) as android.widget.TextView).text = item.name
            holder.itemView.isActivated = item.id == CastManager.getPlayerMode()
            Unit
        }
        // CastManager.applyDefaultPlayerMode: the default player mode is applied once
        7 -> (p1 as android.content.SharedPreferences.Editor).putBoolean("xile_player_defaulted_v1", true)
        else -> throw IllegalArgumentException("EditorAction kind $kind")
    }
}
