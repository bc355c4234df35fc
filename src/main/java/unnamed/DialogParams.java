package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/** What a DialogBuilder's alert dialog shows. */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;

    public DialogParams(Context context) {
        this.context = context;
    }
}
