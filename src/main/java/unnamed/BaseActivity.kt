package unnamed

import androidx.appcompat.app.AppCompatActivity

/** The app's activities: AppCompat screens under the app theme. */
open class BaseActivity : AppCompatActivity()
