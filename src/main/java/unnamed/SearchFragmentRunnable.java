/*
 * Runs one of three deferred actions on a leanback SearchFragment, picked by mode. Mode 0 clears
 * the results and shows the search bar, and any mode other than 0 and 1 starts speech recognition.
 */
package unnamed;

import android.view.View;

import androidx.leanback.app.SearchFragment;

public final class SearchFragmentRunnable implements Runnable {

	public final int mode;
	public final SearchFragment fragment;

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				final ResultsRowsFragment grid = this.fragment.rowsFragment;
				if (grid != null) {
					final ResultsGridView gridView = grid.gridView;
					if (gridView != null) {
						// Results are cleared and the selection reset to the first row only when
						// the grid view exists.
						grid.setAdapter(null);
						this.fragment.rowsFragment.setSelectedPosition(0, true);
					}
				}
				this.fragment.searchBar.setVisibility(View.VISIBLE);
				// sets status flag 1 and requests focus once flag 2 is set as well
				if (((this.fragment.status |= 1) & 2) != 0) {
					this.fragment.searchBar.requestFocus();
					return;
				}
				return;
			case 1:
				if (this.fragment.rowsFragment != null)
					throw null;
				return;
			default:
				// The flag is cleared first, so recognition is not started automatically again.
				this.fragment.autoStartRecognition = false;
				this.fragment.searchBar.startRecognition();
				return;
		}
	}

	public SearchFragmentRunnable(final SearchFragment fragment, final int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

}
