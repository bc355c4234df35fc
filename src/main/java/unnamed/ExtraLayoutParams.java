/*
 * Layout params that add a selection flag, a start and end position, and collapsed, open and
 * pinned flags to WidthLayoutParams. The copy constructor carries over only isPinned, so the other
 * added fields start at their defaults.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraLayoutParams extends WidthLayoutParams {

    public boolean isSelected;
    public int startPosition;
    public int endPosition;
    public boolean isCollapsed;
    public boolean isOpen;
    public boolean isPinned;

    public ExtraLayoutParams(ExtraLayoutParams source) {
        super(source);
        this.isPinned = source.isPinned;
    }

    public ExtraLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtraLayoutParams(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public ExtraLayoutParams() {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        super(-2);
        this.isPinned = false;
    }
}
