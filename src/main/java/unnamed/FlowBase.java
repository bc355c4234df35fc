/*
 * Abstract base that adds no members to the kotlinx coroutines Flow interface.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public abstract class FlowBase implements Flow {}
