/*
 * Holds one shared SourceBinding built from ElapsedRealtimeRef.INSTANCE and a FetchDataLambda
 * given null.
 */
package unnamed;

public abstract class Defaults
{
	public static final SourceBinding DEFAULT;
	
	static {
		DEFAULT = new SourceBinding(ElapsedRealtimeRef.INSTANCE, new FetchDataLambda(null));
	}
}
