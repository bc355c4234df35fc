package unnamed;

/** What ServiceLocator(8) makes; no caller reads a member of it. */
public final class DefaultModel {
}
