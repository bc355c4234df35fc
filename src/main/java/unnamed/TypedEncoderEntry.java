/*
 * Holds a key class and a value class together with an EncoderFactory.
 */
package unnamed;

public final class TypedEncoderEntry
{
	public final EncoderFactory factory;
	public final Class keyClass;
	public final Class valueClass;
	
	public TypedEncoderEntry(final Class keyClass, final Class valueClass, final EncoderFactory factory) {
		this.keyClass = keyClass;
		this.valueClass = valueClass;
		this.factory = factory;
	}
}
