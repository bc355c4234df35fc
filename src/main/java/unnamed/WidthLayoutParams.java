/*
 * Linear layout parameters whose width-only constructor fixes the height to wrap content.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WidthLayoutParams extends LinearLayout.LayoutParams {
    public WidthLayoutParams(int width) {
        super(width, WRAP_CONTENT);
    }

    public WidthLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Copies dimensions from any generic layout parameters.
     */
    public WidthLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
