/*
 * Holds the screen state for the casting features and drives the background work behind it, all
 * launched in the view model's own coroutine scope. Session, feature, permission and per-category
 * content states live in mutable state flows that callers observe while launched jobs fill them
 * in. The stored feature_enabled preference seeds the feature state at construction, and
 * setFeatureEnabled rewrites it, which in turn stops or restarts session and discovery work.
 * Discovery launches only while enabled is true, and a session or discovery request that gets past
 * its checks cancels the job it replaces before launching another.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.sydavex.cast.App;
import com.sydavex.cast.data.model.CastSessionAM;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

public final class CastSessionViewModel extends AndroidViewModelBase {
   public final ComponentHolder stateHolder;
   public final StateFlow currentState;
   public final LinkedHashMap categoryStates;
   public final SharedFlow monitorState;
   public final MutableValueFlow deviceState;
   public final StateFlowImpl sessionState;
   public final StateFlowImpl featureState;
   public final StateFlowImpl permissionState;
   public final StateFlowImpl featureStateAlias;
   public final StateFlowImpl permissionStateAlias;
   public Job sessionJob;
   public Job discoveryJob;
   public boolean enabled;
   public Job refreshJob;
   public int retryCount;
   public Integer lastErrorCode;
   public final DefaultKeyMarker keyMarker;

   public CastSessionViewModel(Application application) {
      super(application);
      NoResult noResult = NoResult.INSTANCE;
      EmptyList list = EmptyList.INSTANCE;
      ListState initialState = new ListState(noResult, list, 0);
      CoroutineScope scope = LifecycleScopes.viewModelScope(this);
      CoroutineDispatcher dispatcher = Dispatchers.getDefault();
      ErrorHandlers errorHandler = ErrorHandlers.INSTANCE;
      // The list holder starts with no result, an empty list and 0, and computes on the default
      // dispatcher with the shared error handler; currentState exposes its variables field as the
      // observable flow.
      this.stateHolder = new ComponentHolder(initialState, scope, errorHandler, dispatcher);
      this.currentState = (StateFlow) this.stateHolder.variables;
      this.categoryStates = new LinkedHashMap<>();
      this.monitorState = CastHelper.stateHolder.flow;
      this.deviceState = CastHelper.deviceNameFlow;
      this.sessionState = MutableStateFlowFactory.create(new CastSessionState(null, false, 15));
      CastController controller = StateUi.controller;
      App app = App.instance;
      // Both reads use the same preferences file: the flag defaults to true when absent, and
      // hasPreference records whether a value was ever stored, e.g. a fresh install yields true
      // with hasPreference false.
      boolean featureEnabled = AppContext.get().getSharedPreferences("xile_cast_remote_session", Context.MODE_PRIVATE).getBoolean("feature_enabled", true);
      boolean hasPreference = AppContext.get().getSharedPreferences("xile_cast_remote_session", Context.MODE_PRIVATE).contains("feature_enabled");
      this.featureState = MutableStateFlowFactory.create(new FeatureUiState(featureEnabled, false, null, hasPreference));
      // The alias fields point at the same flow objects, so a write through either name is seen
      // through both.
      this.featureStateAlias = this.featureState;
      this.permissionState = MutableStateFlowFactory.create(new PermissionState(false, null, false, 7));
      this.permissionStateAlias = this.permissionState;
      this.keyMarker = new DefaultKeyMarker(9);
      new SparseArray<>();
   }

   // Bits of the mask select which arguments fall back to their defaults
   public static void startDiscovery(CastSessionViewModel viewModel, String target, Integer code, int defaultsMask) {
      // Example: refreshAll passes mask 7, so target and code become null and userInitiated
      // becomes false; mask 0 keeps both arguments and marks the call user initiated.
      String targetArg = (defaultsMask & 1) != 0 ? null : target;
      Integer codeArg = (defaultsMask & 2) != 0 ? null : code;
      boolean userInitiated = (defaultsMask & 4) == 0;
      // Nothing is launched while discovery is disabled; setEnabled(true) calls back in here once
      // it is allowed.
      if (!viewModel.enabled) {
         return;
      }

      // The previous discovery job is cancelled before any new one, so at most one watch launched
      // here is running.
      Job discoveryJob = viewModel.discoveryJob;
      if (discoveryJob != null) {
         discoveryJob.cancel(null);
      }

      Application application = viewModel.application;
      // On SDK level 37 and above, a non-zero result from the local network permission check
      // publishes a permission state with its third flag set and launches nothing; the old job has
      // already been cancelled by then.
      if (Build.VERSION.SDK_INT >= 37 && LifecycleScopes.checkSelfPermission(application, "android.permission.ACCESS_LOCAL_NETWORK") != 0) {
         viewModel.permissionState.setValue(new PermissionState(false, "", true, 1));
         return;
      }

      viewModel.discoveryJob = CoroutineBuilders.launch(LifecycleScopes.viewModelScope(viewModel), null, null, new PrivatePairWatchJob(viewModel, targetArg, userInitiated, codeArg), 3);
   }

   /**
    * Unless forced, the call returns early while a load is running or while the current session
    * has not expired, e.g. force false with a loaded, unexpired session does nothing, while force
    * true restarts the load whenever the feature is on.
    */
   public final void refreshSession(boolean force) {
      boolean featureEnabled = ((FeatureUiState) this.featureState.getValue()).scanEnabled;
      StateFlowImpl sessionState = this.sessionState;
      // With the feature off, any session job is stopped and the state returns to its empty
      // initial value.
      if (!featureEnabled) {
         Job sessionJob = this.sessionJob;
         if (sessionJob != null) {
            sessionJob.cancel(null);
         }

         sessionState.setValue(new CastSessionState(null, false, 15));
         return;
      }

      CastSessionState current = (CastSessionState) sessionState.getValue();
      CastSessionAM session = current.session;
      boolean hasError = current.hasError;
      if (!force) {
         if (current.loading) {
            return;
         }

         if (session != null) {
            CastController controller = StateUi.controller;
            if (!TimestampUtils.isExpired(session.getExpiresAt())) {
               return;
            }
         }
      }

      Job sessionJob = this.sessionJob;
      if (sessionJob != null) {
         sessionJob.cancel(null);
      }

      // The loading state is published unless a non-forced refresh follows an error, in which case
      // the error state stays visible while the new job runs.
      if (force || !hasError) {
         sessionState.setValue(new CastSessionState(session, hasError, 4));
      }

      this.sessionJob = CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new SuspendTaskLambda(this, null), 3);
   }

   /**
    * Launches UiConfigLoader tasks 0 and 2 on every call, task 1 only when no earlier run is still
    * active, task 3 through startMonitoring, and discovery with every argument defaulted.
    */
   public final void refreshAll() {
      CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new UiConfigLoader(0, this), 3);
      this.startMonitoring();
      Job refreshJob = this.refreshJob;
      if (refreshJob == null || !refreshJob.isActive()) {
         this.refreshJob = CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new UiConfigLoader(1, this), 3);
      }

      CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new UiConfigLoader(2, this), 3);
      startDiscovery(this, null, null, 7);
   }

   /**
    * A request for a category that is already loading is dropped; a silent reload of a category
    * that already has items keeps them on screen without a loading state, while any other call
    * shows LoadingState over the current items.
    */
   public final void loadCategory(String category, boolean silent) {
      StateFlowImpl state = this.getCategoryState(category);
      if (((CategoryState) state.getValue()).loadState instanceof LoadingState) {
         return;
      }

      if (!silent || ((CategoryState) state.getValue()).items.isEmpty()) {
         CategoryState current = (CategoryState) state.getValue();
         LoadStateDefaults defaults = LoadStates.defaults;
         LoadingProgress progress = new LoadingProgress();
         LoadingState loading = new LoadingState(progress);
         List items = current.items;
         state.setValue(new CategoryState(loading, items));
      }

      // ContentLoader receives the same flow object, so its results land in the state that
      // observers got from getCategoryState.
      CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new ContentLoader(category, this, state, null, 2), 3);
   }

   public final StateFlowImpl getCategoryState(String category) {
      // Blank names map to HOT and every name is upper-cased with Locale.ROOT, so "news" and
      // "News" share the key NEWS; the same flow is returned on every later call with that key.
      String key = (StringUtils.isBlank(category) ? "HOT" : category).toUpperCase(Locale.ROOT);
      LinkedHashMap states = this.categoryStates;
      Object state = states.get(key);
      if (state == null) {
         state = MutableStateFlowFactory.create(new CategoryState(NoResult.INSTANCE, EmptyList.INSTANCE));
         states.put(key, state);
      }

      return (StateFlowImpl) state;
   }

   public final void startMonitoring() {
      CoroutineBuilders.launch(LifecycleScopes.viewModelScope(this), null, null, new UiConfigLoader(3, this), 3);
   }

   /**
    * Setting the current value again does nothing; enabling starts discovery with defaults,
    * disabling cancels the running discovery and forgets it.
    */
   public final void setEnabled(boolean enabled) {
      if (this.enabled == enabled) {
         return;
      }

      this.enabled = enabled;
      if (enabled) {
         startDiscovery(this, null, null, 7);
         return;
      }

      Job discoveryJob = this.discoveryJob;
      if (discoveryJob != null) {
         discoveryJob.cancel(null);
      }

      this.discoveryJob = null;
   }

   /** The pair expired unpaired: the session and its QR are dropped (the tab offers retry); discovery counts as stopped. */
   public final void resetPrivatePair() {
      PrivatePairSession.INSTANCE.reset();
      this.permissionState.setValue(new PermissionState(false, null, false, 7));
      this.discoveryJob = null;
   }

   public final void setFeatureEnabled(boolean featureEnabled) {
      StateFlowImpl featureState = this.featureState;
      featureState.setValue(FeatureUiState.copy((FeatureUiState) featureState.getValue(), featureEnabled, false, null, 6));
      CastController controller = StateUi.controller;
      App app = App.instance;
      // The preference is read before it is overwritten below: changed is 0 only when a value was
      // stored and equals the new one, e.g. a stored true with featureEnabled true gives 0, while
      // no stored value gives 1 even when the new value matches the default.
      int changed = AppContext.get().getSharedPreferences("xile_cast_remote_session", Context.MODE_PRIVATE).contains("feature_enabled")
            && AppContext.get().getSharedPreferences("xile_cast_remote_session", Context.MODE_PRIVATE).getBoolean("feature_enabled", true) == featureEnabled
            ? 0 : 1;
      AppContext.get().getSharedPreferences("xile_cast_remote_session", Context.MODE_PRIVATE).edit().putBoolean("feature_enabled", featureEnabled).apply();
      if (changed != 0) {
         StateUi.controller.setEnabled(featureEnabled);
      }

      // Turning the feature off stops and forgets both jobs, then publishes the empty session
      // state and a permission state with its third flag set.
      if (!featureEnabled) {
         Job sessionJob = this.sessionJob;
         if (sessionJob != null) {
            sessionJob.cancel(null);
         }

         Job discoveryJob = this.discoveryJob;
         if (discoveryJob != null) {
            discoveryJob.cancel(null);
         }

         this.sessionJob = null;
         this.discoveryJob = null;
         this.sessionState.setValue(new CastSessionState(null, false, 15));
         this.permissionState.setValue(new PermissionState(false, null, true, 3));
         return;
      }

      // Turning it on starts discovery only when none is active; startDiscovery still returns at
      // once if enabled is false.
      Job discoveryJob = this.discoveryJob;
      if (discoveryJob != null && discoveryJob.isActive()) {
         return;
      }

      startDiscovery(this, null, null, 7);
   }

   /** Whether the home screen still waits for its first navigation items; the home view updater clears it. */
   public boolean loading = true;

   public final void setLoading(boolean loading) {
      this.loading = loading;
   }
}
