/*
 * Runnable that sets transition names on two parallel view lists, index by index, for the first
 * count entries. Each list needs at least count elements, or get throws IndexOutOfBoundsException;
 * for example, count 2 names index 0 and 1 in both view lists.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public final class TransitionNameRestorer implements Runnable
{
	public final int count;
	public final ArrayList firstViews;
	public final ArrayList firstNames;
	public final ArrayList secondViews;
	public final ArrayList secondNames;
	
	public TransitionNameRestorer(final int count, final ArrayList firstViews, final ArrayList firstNames, final ArrayList secondViews, final ArrayList secondNames) {
		this.count = count;
		this.firstViews = firstViews;
		this.firstNames = firstNames;
		this.secondViews = secondViews;
		this.secondNames = secondNames;
	}
	
	@Override
	public final void run() {
		for (int i = 0; i < this.count; ++i) {
			ViewCompat.setTransitionName((View)this.firstViews.get(i), (String)this.firstNames.get(i));
			ViewCompat.setTransitionName((View)this.secondViews.get(i), (String)this.secondNames.get(i));
		}
	}
}
