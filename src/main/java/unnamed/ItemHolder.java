/*
 * Pairs an ItemSource with a mutable item list that starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemHolder
{
	public final ArrayList items;
	public final ItemSource source;

	public ItemHolder(ItemSource source) {
		this.source = source;
		this.items = new ArrayList();
	}
}
