/*
 * Serializable ParameterizedType built from an owner, a raw type and arguments, each normalized
 * through MutableStateFlowFactory. equals accepts any ParameterizedType and defers to
 * MutableStateFlowFactory.typeEquals. hashCode XORs the argument, raw-type and owner hashes. The
 * argument array is cloned on the way in and on the way out, so outside code cannot change it.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable
{
	private static final long serialVersionUID = 0L;
	public final Type ownerType;
	public final Type[] typeArguments;
	public final Type rawType;
	
	public ParameterizedTypeImpl(final Type ownerType, final Type rawType, final Type... typeArguments) {
		if (rawType instanceof Class) {
			final Class<?> clazz = (Class<?>)rawType;
			// an inner (non-static, enclosed) class needs an owner type
			final boolean staticOrTopLevel = Modifier.isStatic(clazz.getModifiers()) || clazz.getEnclosingClass() == null;
			ArgumentChecks.checkArgument(ownerType != null || staticOrTopLevel);
		}
		// A null owner stays null; any other owner is normalized.
		this.ownerType = (ownerType == null) ? null : MutableStateFlowFactory.normalize(ownerType);
		this.rawType = MutableStateFlowFactory.normalize(rawType);
		// Cloning first keeps the caller's array unchanged while the elements are replaced in
		// place below.
		this.typeArguments = typeArguments.clone();
		for (int i = 0, length = this.typeArguments.length; i < length; ++i) {
			final Type[] arguments = this.typeArguments;
			// getClass throws NullPointerException for a null argument before validate runs.
			arguments[i].getClass();
			MutableStateFlowFactory.validate(arguments[i]);
			this.typeArguments[i] = MutableStateFlowFactory.normalize(this.typeArguments[i]);
		}
	}
	
	@Override
	public final boolean equals(final Object o) {
		return o instanceof ParameterizedType && MutableStateFlowFactory.typeEquals(this, (ParameterizedType)o);
	}
	
	@Override
	public final Type[] getActualTypeArguments() {
		return this.typeArguments.clone();
	}
	
	@Override
	public final Type getOwnerType() {
		return this.ownerType;
	}
	
	@Override
	public final Type getRawType() {
		return this.rawType;
	}
	
	@Override
	public final int hashCode() {
		final int hashCode = Arrays.hashCode(this.typeArguments);
		final Type rawType = this.rawType;
		final int hashCode2 = rawType.hashCode();
		final Type ownerType = this.ownerType;
		int hashCode3;
		if (ownerType != null) {
			hashCode3 = ownerType.hashCode();
		}
		else {
			hashCode3 = 0;
		}
		// A null owner contributes 0, so the hash is then just the argument hash XOR the raw-type
		// hash.
		return (hashCode ^ hashCode2) ^ hashCode3;
	}
	
	@Override
	public final String toString() {
		final Type[] arguments = this.typeArguments;
		final int length = arguments.length;
		final Type rawType = this.rawType;
		// With no arguments, only the raw type is printed, without angle brackets.
		if (length == 0) {
			return MutableStateFlowFactory.typeToString(rawType);
		}
		// Reserves about 30 characters per type: two arguments give (2 + 1) * 30 = 90, printed as
		// raw<a, b>.
		final StringBuilder sb = new StringBuilder((length + 1) * 30);
		sb.append(MutableStateFlowFactory.typeToString(rawType));
		sb.append("<");
		sb.append(MutableStateFlowFactory.typeToString(arguments[0]));
		for (int i = 1; i < length; ++i) {
			sb.append(", ");
			sb.append(MutableStateFlowFactory.typeToString(arguments[i]));
		}
		return sb.append(">").toString();
	}
}
