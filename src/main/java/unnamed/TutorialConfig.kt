package unnamed

import com.sydavex.cast.data.model.HomeTab
import com.sydavex.cast.data.model.TutorialsUiState

/** The app's config store. */
val appScope: AppScope
    get() = CastHelper.scope

/** Tutorial content by home tab (VOD, APPLE, CAST), built once on first use. */
@Suppress("UNCHECKED_CAST")
val AppScope.tutorialStates: Lazy<Map<HomeTab, TutorialsUiState>>
    get() = lazy { CastHelper.sessionState.value as Map<HomeTab, TutorialsUiState> }
