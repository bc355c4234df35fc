/*
 * Reacts to tab focus, tab clicks and key actions in a media controller's tab row, reaching the
 * MediaController through the host. Clicks, key actions and focus on a TabData call scheduleHide,
 * which reschedules the controls' auto-hide. Focusing or clicking a tab swaps the options list to
 * that TabData's items. It also tracks the selected tab in TabAdapter.selectedPosition and resets
 * the look of the tab selected before. Clicking the tab that is already shown in a visible options
 * grid switches back to the play controls instead.
 */
package unnamed;

import android.view.View;

import androidx.leanback.widget.Presenter;

import com.fenvinia.video.MediaController;

import java.util.ArrayList;

public final class MediaTabListener implements ItemViewCallback, TabClickListener, KeyActionListener {
    public final MediaTabHost host;

    public MediaTabListener(MediaTabHost mediaTabHost) {
        this.host = mediaTabHost;
    }

    @Override
    public void onItemBound(Presenter.ViewHolder viewHolder, Object obj, int i, boolean z) {
        MediaTabHost mediaTabHost = this.host;
        MediaController mediaController = (MediaController) mediaTabHost.controller;
        TabAdapter tabAdapter = mediaTabHost.adapter;
        if (viewHolder instanceof TabViewHolder) {
            TabViewHolder tabViewHolder = (TabViewHolder) viewHolder;
            // z is true when this tab holder is bound in its focused state; an unfocused holder is
            // reset to its normal look.
            if (z) {
                // The focused tab hides its indicator and takes the focused colour.
                tabViewHolder.indicator.setVisibility(View.GONE);
                tabViewHolder.titleText.setTextColor(tabAdapter.focusedColor);
                int selectedPosition = tabAdapter.selectedPosition;
                // When focus moves to a different tab, the previously selected tab is reset and
                // the focused position becomes the selection.
                if (i != selectedPosition) {
                    Presenter.ViewHolder previousHolder = tabAdapter.findHolder(selectedPosition);
                    if (previousHolder instanceof TabViewHolder) {
                        tabAdapter.resetTab((TabViewHolder) previousHolder);
                    }
                    tabAdapter.selectedPosition = i;
                }
            } else {
                tabAdapter.resetTab(tabViewHolder);
            }
        }
        if (z) {
            if (obj instanceof TabData) {
                mediaController.scheduleHide();
                TabData tabData = (TabData) obj;
                // Focusing the tab already loaded does not reload the list, so the options keep
                // their state.
                if (mediaController.currentMenu != tabData) {
                    mediaController.currentMenu = tabData;
                    TabBinding tabBinding = mediaController.optionsPresenter;
                    ArrayList arrayList = tabData.items;
                    ListAdapterUpdater listAdapterUpdater = tabBinding.adapterHolder.updater;
                    // The list is cleared, then the new items are inserted at 0 with one insert
                    // notice for the whole count. An empty item list just leaves the options
                    // empty.
                    listAdapterUpdater.clear();
                    int itemCount = arrayList.size();
                    if (itemCount != 0) {
                        listAdapterUpdater.data.addAll(0, arrayList);
                        listAdapterUpdater.notifier.notifyInserted(0, itemCount);
                    }
                }
            }
        }
    }

    @Override
    public void onTabClicked(int i, Object obj) {
        boolean z;
        MediaController mediaController = (MediaController) this.host.controller;
        mediaController.scheduleHide();
        if (obj instanceof TabData) {
            TabData tabData = (TabData) obj;
            String label = tabData.label;
            String.format("%s clickTab: %s, pos: %d", "NewMediaController", label, Integer.valueOf(i));
            AppContext.debug();
            mediaController.scheduleHide();
            // z records whether the options grid is already shown.
            if (mediaController.optionsGridView.getVisibility() == View.VISIBLE) {
                z = true;
            } else {
                z = false;
            }
            // The list is reloaded when the grid is hidden or another tab was clicked. For
            // example, clicking the shown tab again with the grid visible skips to
            // showPlayControls below.
            if (!z || mediaController.currentMenu != tabData) {
                mediaController.currentMenu = tabData;
                TabBinding tabBinding = mediaController.optionsPresenter;
                ArrayList arrayList = tabData.items;
                ListAdapterUpdater listAdapterUpdater = tabBinding.adapterHolder.updater;
                listAdapterUpdater.clear();
                int itemCount = arrayList.size();
                if (itemCount != 0) {
                    listAdapterUpdater.data.addAll(0, arrayList);
                    listAdapterUpdater.notifier.notifyInserted(0, itemCount);
                }
                MediaTabHost mediaTabHost = mediaController.tabsPresenter;
                mediaTabHost.gridView.setSelectedPosition(i);
                TabAdapter tabAdapter = mediaTabHost.adapter;
                // A negative selectedPosition means no tab was selected, so there is no previous
                // holder to reset.
                if (tabAdapter.selectedPosition != i && tabAdapter.selectedPosition >= 0) {
                    Presenter.ViewHolder holder = tabAdapter.findHolder(tabAdapter.selectedPosition);
                    if (holder instanceof TabViewHolder) {
                        tabAdapter.resetTab((TabViewHolder) holder);
                    }
                }
                tabAdapter.selectedPosition = i;
                Presenter.ViewHolder holder2 = tabAdapter.findHolder(i);
                if (holder2 instanceof TabViewHolder) {
                    TabViewHolder TabViewHolder3 = (TabViewHolder) holder2;
                    // A clicked tab shows its indicator in selectedColor, while a focused tab
                    // hides it and uses focusedColor.
                    TabViewHolder3.indicator.setVisibility(View.VISIBLE);
                    TabViewHolder3.titleText.setTextColor(tabAdapter.selectedColor);
                }
                // showTabs runs only when the grid was hidden. A visible grid just gets its
                // contents swapped.
                if (!z) {
                    mediaController.showTabs();
                }
                return;
            }
            mediaController.showPlayControls();
        }
    }

    @Override
    public void onKeyAction(int i) {
        MediaController mediaController = (MediaController) this.host.controller;
        mediaController.scheduleHide();
        // Action 1 returns to the play controls. Action 3 moves focus into the options list, but
        // only when its content is visible and has at least one child.
        if (i == 1) {
            mediaController.showPlayControls();
        } else if (i == 3) {
            TabBinding tabBinding = mediaController.optionsPresenter;
            if (tabBinding.contentView.getVisibility() == View.VISIBLE && tabBinding.list.getChildCount() > 0) {
                tabBinding.list.requestFocus();
                tabBinding.host.updateFocusedPresenter(tabBinding);
            }
        }
    }
}
