package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.sydavex.cast.secret.R;

/** Caps the text at max characters; input cut off by the cap shows the limit as a toast. */
public final class MaxLengthInputFilter extends InputFilter.LengthFilter {
    public final Context context;

    public MaxLengthInputFilter(Context context, int max) {
        super(max);
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            UiRunner.showToast(context, context.getString(R.string.custom_name_hint));
        }
        return result;
    }
}
