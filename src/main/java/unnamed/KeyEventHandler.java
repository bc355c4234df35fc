/*
 * Single-method hook through which a key event is offered, returning a boolean for it.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean onKeyEvent(KeyEvent event);
}
