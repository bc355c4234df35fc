/*
 * DurationFormatter that adds values to a ParamCollector, with the behavior chosen by kind. Kind 0
 * applies the delegate to each item of an Iterable, and kind 1 to each element of an array. The
 * name constructor's kind 2 adds the value's string under that name.
 */
package unnamed;

import java.lang.reflect.Array;

public final class FormFieldHandler extends DurationFormatter
{
	public final int kind;
	public final Object target;
	
	public FormFieldHandler(final DurationFormatter delegate, final int kind) {
		super();
		this.kind = kind;
		this.target = delegate;
	}
	
	public FormFieldHandler(final String name) {
		super();
		this.kind = 2;
		EmptyToken.checkNotNull(name, "name == null");
		this.target = name;
	}
	
	@Override
	public final void apply(final ParamCollector collector, final Object o) {
		final int kind = this.kind;
		final Object target = this.target;
		switch (kind) {
			// Null values, and values whose toString returns null, add nothing.
			default: {
				if (o != null) {
					final String string = o.toString();
					if (string != null) {
						collector.addParam((String)target, string);
					}
				}
				return;
			}
			case 0: {
				// A null Iterable adds nothing; each item, null ones included, goes to the
				// delegate, so nested kind 0 or 1 handlers flatten nested collections.
				final Iterable iterable = (Iterable)o;
				if (iterable != null) {
					for (final Object item : iterable) {
						((DurationFormatter)target).apply(collector, item);
					}
				}
				return;
			}
			case 1: {
				if (o != null) {
					// Uses reflective Array access, so primitive arrays such as int[] work too; a
					// non-array value makes Array.getLength throw IllegalArgumentException.
					for (int length = Array.getLength(o), i = 0; i < length; ++i) {
						((DurationFormatter)target).apply(collector, Array.get(o, i));
					}
				}
				return;
			}
		}
	}
}
