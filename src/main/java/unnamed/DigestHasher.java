/*
 * Pairs one MessageDigest with a ReleaseGuard created per instance, which getModel returns as the
 * provided value.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * Holds a MessageDigest together with a ReleaseGuard.
 */
public final class DigestHasher implements ValueProvider {

  public final ReleaseGuard getState = new ReleaseGuard();

  public final MessageDigest digest;

  public DigestHasher(MessageDigest digest) {
    this.digest = digest;
  }

  @Override public final ReleaseGuard getModel() {

    return getState;
  }
}
