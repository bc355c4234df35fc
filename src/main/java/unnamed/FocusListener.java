/*
 * Callbacks for moving focus into descendants and for reacting when a child gains focus.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public interface FocusListener {
    boolean requestFocusInDescendants(int direction, Rect previouslyFocusedRect);

    void onChildFocused(View view);
}
