/*
 * Stateless cloneable value: all instances are equal to one another and share one hash code, taken
 * from Glide's NoTransition factory.
 */
package unnamed;

import com.bumptech.glide.request.transition.NoTransition;

public final class CloneableValue implements Cloneable
{
	@Override
	public final CloneableValue clone() {
		try {
			return (CloneableValue)super.clone();
		}
		catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so Object.clone does not throw here; the checked
			// exception is only wrapped to satisfy the compiler.
			throw new RuntimeException(ex);
		}
	}
	
	public final boolean canEqual(final Object o) {
		if (o instanceof CloneableValue) {
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean equals(final Object o) {
		// canEqual is always true for another CloneableValue, so equality reduces to the type
		// test.
		return o instanceof CloneableValue && this.canEqual(o);
	}
	
	@Override
	public final int hashCode() {
		return NoTransition.getFactory().hashCode();
	}
}
