/*
 * Iterator over a LinkedNodeList that is also a RemovalListener, so removing the node it last
 * returned moves it back to that node's previous node. The next call then continues from there.
 * atStart means the next call returns the list head. Past the end, next returns null rather than
 * throwing.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends RemovalListener implements Iterator
{
	public ListNode current;
	public final LinkedNodeList list;
	public boolean atStart = true;
	
	public NodeIterator(final LinkedNodeList list) {
		super();
		this.list = list;
	}
	
	@Override
	public final void onRemoved(final ListNode node) {
		final ListNode current = this.current;
		if (node == current) {
			// If the removed node is current, the cursor moves to its previous node; when there is
			// none, the iterator returns to the start state, and next then yields the new head.
			this.atStart = ((this.current = current.previous) == null);
		}
	}
	
	@Override
	public final boolean hasNext() {
		if (this.atStart) {
			return this.list.head != null;
		}
		final ListNode current = this.current;
		return current != null && current.next != null;
	}
	
	@Override
	public final Object next() {
		if (this.atStart) {
			this.atStart = false;
			return this.current = this.list.head;
		}
		final ListNode current = this.current;
		final ListNode next = (current == null) ? null : current.next;
		this.current = next;
		return next;
	}
}
