/*
 * One callback object serves a WindowDelegate's panel menus and window insets, and type chooses
 * the behaviour. Type 3 passes a menu close straight to the delegate and reports every open to the
 * window callback. Other types map the menu to its panel state and report opens only for root
 * menus. Insets are rewritten so the top edge matches what the delegate measures.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class MenuCallbackAdapter
		implements MenuPresenterCallback, WindowInsetsListener,
		MenuItemCallback, MenuViewCallback {

	public final int type;
	public final WindowDelegate delegate;

	@Override
	public void onCloseMenu(PanelMenu menu, final boolean animate) {
		switch (this.type) {
			default:
				// A submenu is handled through its root menu, which the panel search below then
				// looks for.
				PanelMenu rootMenu = menu.getRootMenu();
				boolean isSubMenu = rootMenu != menu;
				if (isSubMenu) {
					menu = rootMenu;
				}
				FragmentHostState[] panels = this.delegate.panels;
				int panelCount = panels != null ? panels.length : 0;
				FragmentHostState panelState = null;
				int i = 0;
				boolean foundMenu = false;
				// Linear search for the first non-null panel whose viewModel is this menu; with no
				// match, nothing is closed.
				while (i < panelCount) {
					FragmentHostState state = panels[i];
					if (state != null && state.viewModel == menu) {
						panelState = state;
						foundMenu = true;
						break;
					}
					++i;
				}
				if (foundMenu) {
					if (isSubMenu) {
						// Closing a submenu reopens the root panel and then closes it with
						// animation.
						this.delegate.openPanel(panelState.index, panelState,
								rootMenu);
						this.delegate.closePanel(panelState, true);
					} else {
						this.delegate.closePanel(panelState, animate);
					}
				}
				return;
			case 3:
				this.delegate.onMenuClosed(menu);
				return;
		}
	}

	@Override
	public final boolean onOpenMenu(final PanelMenu menu) {
		switch (this.type) {
			default:
				if (menu == menu.getRootMenu() && this.delegate.hasActionMenu) {
					final Window.Callback callback = this.delegate.window.getCallback();
					// No open is reported when the window has no callback or the delegate is
					// destroyed.
					if (callback == null || this.delegate.isDestroyed) {
						break;
					}
					callback.onMenuOpened(108, menu);
				}
				break;
			case 3: {
				final Window.Callback callback = this.delegate.window.getCallback();
				if (callback != null) {
					callback.onMenuOpened(108, menu);
				}
				break;
			}
		}
		return true;
	}

	@Override
	public final WindowInsetsHolder onApplyWindowInsets(final View window, final WindowInsetsHolder insets) {
		// Only the top inset is replaced. Example: a top of 24 and a measured 0 give insets with
		// top 0 and the other three sides unchanged, while equal values pass the original object
		// on.
		final int topInset = insets.getSystemWindowInsetTop();
		final int measuredInsets = this.delegate.measureInsets(insets, null);
		return ViewHelper.onApplyWindowInsets(
				window,
				topInset == measuredInsets
						? insets
						: insets.replaceSystemWindowInsets(
								insets.getSystemWindowInsetLeft(), measuredInsets,
								insets.getSystemWindowInsetRight(),
								insets.getSystemWindowInsetBottom()));
	}

	public MenuCallbackAdapter(final WindowDelegate delegate, final int type) {
		this.type = type;
		this.delegate = delegate;
	}

}
