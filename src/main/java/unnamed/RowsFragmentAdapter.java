package unnamed;

import androidx.leanback.app.RowsSupportFragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapts a RowsSupportFragment to the main fragment bridge with scaling enabled.
 */
public final class RowsFragmentAdapter extends MainFragmentBridge
{
	public RowsFragmentAdapter(final RowsSupportFragment rowsSupportFragment) {
		super(2, rowsSupportFragment);
		this.scalable = true;
	}
	
	@Override
	public final boolean isScrolling() {
		final RecyclerView view = ((RowsSupportFragment)this.fragment).b;
		// Scrolling means the list exists and its scroll state is not idle (0); a missing list
		// counts as not scrolling.
		return view != null && view.getScrollState() != 0;
	}
	
	@Override
	public final void prepareTransition() {
		((RowsSupportFragment)this.fragment).h();
	}
	
	@Override
	public final void startTransition() {
		((RowsSupportFragment)this.fragment).i();
	}
	
	@Override
	public final void endTransition() {
		((RowsSupportFragment)this.fragment).j();
	}
	
	@Override
	public final void setAlignment(final int n) {
		((RowsSupportFragment)this.fragment).p(n);
	}
	
	@Override
	public final void setEntranceState(final boolean b) {
		((RowsSupportFragment)this.fragment).q(b);
	}
	
	@Override
	public final void setExpanded(final boolean b) {
		((RowsSupportFragment)this.fragment).r(b);
	}
}
