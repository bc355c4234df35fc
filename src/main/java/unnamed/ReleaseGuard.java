/*
 * Keeps a volatile released flag; checkNotReleased logs once it is set.
 */
package unnamed;

public final class ReleaseGuard {
   public volatile boolean released;

   public final void checkNotReleased() {
      if (!this.released) {
         return;
      }

      Logger2.log("Already released");
   }
}
