/*
 * A Repository subclass whose four overridden checks each return true, so every query it answers
 * succeeds.
 */
package unnamed;

public final class AllowAllPolicy extends Repository
{
	@Override
	public final boolean isAllowed() {
		return true;
	}
	
	@Override
	public final boolean isEnabled() {
		return true;
	}
	
	@Override
	public final boolean isAccepted() {
		return true;
	}
	
	@Override
	public final boolean isPermitted() {
		return true;
	}
}
