/*
 * Shows a tutorial screen for one home tab. onCreate works out which HomeTab the fragment stands
 * for from its arguments. onCreateView inflates the layout only once and runs initView, which
 * fills text, background and an icon grid from the state stored for that tab. It then collects two
 * flows from the activity-scoped view model while the fragment is resumed. The background scale is
 * applied after layout through a posted call, because it needs the view's measured size.
 */
package com.sydavex.cast.ui.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sydavex.cast.data.model.HomeNavItem
import com.sydavex.cast.data.model.HomeTab
import com.sydavex.cast.data.model.NetworkUiState
import com.sydavex.cast.secret.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import unnamed.CastSessionViewModel as HomeViewModel
import unnamed.TutorialsBinding
import unnamed.adapter
import unnamed.bindAdapter
import unnamed.appScope
import unnamed.dpToPx
import unnamed.fill
import unnamed.tutorialStates

open class TutorialsFragment : BaseHomeFragment(R.layout.fragment_home_tutorials) {

    /**
     * Scoped to the activity, so every fragment in that activity shares this instance and its
     * cached icon size.
     */
    val activityViewModel: HomeViewModel by activityViewModels()

    /**
     * Kept after the first inflation and returned again on later onCreateView calls, so the view
     * is built and initView runs only once per fragment instance.
     */
    lateinit var rootView: View

    lateinit var tabData: HomeTab

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()

        // The key "extra_tab" is read twice, first as HomeNavItem and then as HomeTab. The order
        // of precedence is nav item, then the enum key, then a plain HomeTab, then VOD. For
        // example, if the arguments hold only "extra_home_tab_enum" = CAST, tabData becomes CAST.
        val navItem = (
                args.getSerializable("extra_tab") as? HomeNavItem
                )?.asBuiltinTab()

        val enumTab = args.getSerializable("extra_home_tab_enum") as? HomeTab

        val homeTab = args.getSerializable("extra_tab") as? HomeTab

        this.tabData = when {
            navItem != null -> navItem

            enumTab != null -> enumTab

            homeTab != null -> homeTab

            else -> HomeTab.VOD
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(
                R.layout.fragment_home_tutorials, container, false
            )

            initView(rootView, savedInstanceState)
        }
        return rootView
    }

    open fun initView(origin: View, savedInstanceState: Bundle?) {

        val binding = TutorialsBinding.bind(origin)

        // Requires an entry for tabData in the map. Without one, the !! throws a
        // NullPointerException.
        val tabState = appScope.tutorialStates.value[tabData]!!

        binding.content.run {
            outScene.text = origin.resources.getString(tabState.titleRes)
            inScene.setText(tabState.step2PrefixRes)
            view.setImageResource(tabState.btnRes)
        }

        binding.bgImage.run {
            translationX = 0f
            translationY = 0f

            // If loading the background resource throws, the image is cleared instead of the
            // fragment failing.
            try {
                setImageResource(tabState.bgRes)
            } catch (_: Throwable) {
                setImageDrawable(null)
            }

            // Deferred until after layout, because width and height are still 0 here and the pivot
            // would otherwise sit at the top-left.
            post {
                applyTabScale(binding)
            }
        }

        binding.appGrid.run {
            isFocusable = false
            isFocusableInTouchMode = false

            bindAdapter<Int>(creator = {
                AppCompatImageView(it.context).apply {
                    // The icon size in px is computed once and cached on the shared view model
                    layoutParams = ViewGroup.LayoutParams(
                        activityViewModel.retryCount.let {
                            // A value of 0 marks the size as not yet set. Width and height use the
                            // same value, so each icon is square.
                            if (it != 0) {
                                it
                            } else {
                                activityViewModel.retryCount = 63f.dpToPx().toInt()
                                activityViewModel.retryCount
                            }
                        },
                        activityViewModel.retryCount
                    )

                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }, binder = {
                (first as ImageView).setImageResource(third)
            })

            // INVISIBLE rather than GONE keeps the grid's space in the layout when there are no
            // icons.
            visibility = if (tabState.supportAppIconRes.isEmpty()) View.INVISIBLE else View.VISIBLE

            binding.supportAppsLabel.visibility = if (tabState.supportAppIconRes.isEmpty()) View.INVISIBLE else View.VISIBLE

            adapter<Int>().fill(tabState.supportAppIconRes)
        }

        // These collectors run on the fragment's lifecycleScope, not the view's. repeatOnLifecycle
        // stops collection below RESUMED and restarts it on each resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                activityViewModel.monitorState.collectLatest {
                    // The cast sits outside runCatching, so a value of another type throws here.
                    // Errors inside the block are swallowed.
                    it as NetworkUiState
                    runCatching {
                        binding.content.run {
                            // A type of -1 switches to the no-connection text and hides and
                            // empties the callback view. Any other type shows the value's title.
                            if (it.type == -1) {
                                inTransition.setText(R.string.tutorial_step_no_connection)

                                callback.run {
                                    text = ""
                                    visibility = View.GONE
                                }
                            } else {
                                inTransition.setText(R.string.tutorial_step_tip1)

                                callback.run {
                                    text = it.title
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch(){
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                activityViewModel.deviceState.collectLatest {
                    runCatching {
                        // The nullable cast lets a null value clear the text.
                        binding.content.outTransition.text = it as CharSequence?
                    }
                }
            }
        }
    }

    // Scales the background from its bottom-right corner depending on the tab
    fun applyTabScale(binding: TutorialsBinding) {
        val body = binding.bgImage
        // With the pivot at the bottom-right, the right and bottom edges stay in place. For
        // example, a 1000 px wide image at 1.10 becomes 1100 px, and the extra 100 px extends to
        // the left.
        body.pivotX = body.width.toFloat()
        body.pivotY = body.height.toFloat()
        val s = when (tabData) {
            HomeTab.APPLE -> 1.05f
            HomeTab.CAST -> 1.10f
            else -> 1.00f
        }
        body.scaleX = s
        body.scaleY = s
    }
}
