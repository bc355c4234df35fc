/*
 * Adapter letting BrowseSupportFragment drive a RowsSupportFragment as its main fragment.
 * Transition, alignment, entrance-state and expand calls are forwarded unchanged, and
 * onTransitionPrepare returns the fragment's own result. Scaling is switched on at construction.
 */
package unnamed;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.recyclerview.widget.RecyclerView;

public final class RowsFragmentAdapter extends BrowseSupportFragment.MainFragmentAdapter
{
	public RowsFragmentAdapter(final RowsSupportFragment rowsSupportFragment) {
		super(rowsSupportFragment);
		this.setScalingEnabled(true);
	}
	
	@Override
	public final boolean isScrolling() {
		// Reports not scrolling while the grid view does not exist yet; any non-zero scroll state
		// counts as scrolling.
		final RecyclerView view = ((RowsSupportFragment)this.getFragment()).getVerticalGridView();
		return view != null && view.getScrollState() != 0;
	}
	
	@Override
	public final boolean onTransitionPrepare() {
		return ((RowsSupportFragment)this.getFragment()).onTransitionPrepare();
	}
	
	@Override
	public final void onTransitionStart() {
		((RowsSupportFragment)this.getFragment()).onTransitionStart();
	}
	
	@Override
	public final void onTransitionEnd() {
		((RowsSupportFragment)this.getFragment()).onTransitionEnd();
	}
	
	@Override
	public final void setAlignment(final int n) {
		((RowsSupportFragment)this.getFragment()).setAlignment(n);
	}
	
	@Override
	public final void setEntranceTransitionState(final boolean b) {
		((RowsSupportFragment)this.getFragment()).setEntranceTransitionState(b);
	}
	
	@Override
	public final void setExpand(final boolean b) {
		((RowsSupportFragment)this.getFragment()).setExpand(b);
	}
}
