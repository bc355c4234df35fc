package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** An AndroidViewModel whose application its subclasses read as a field. */
open class AndroidViewModelBase(@JvmField val application: Application) : AndroidViewModel(application)
