/*
 * Declares no members of its own; it only extends CallbackBase.
 */
package unnamed;

public abstract interface BaseListener extends CallbackBase {
}
