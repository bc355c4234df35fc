// Stand-in for the vertical grid view of the TV list library packaged as unics.rval (not served): a leanback
// VerticalGridView; callers only name the type.
package unics.rval;

import android.content.Context;
import androidx.leanback.widget.VerticalGridView;

public class RvalVerticalGridView extends VerticalGridView {
    public RvalVerticalGridView(Context context) {
        super(context);
    }
}
