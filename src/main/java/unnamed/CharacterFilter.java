package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets only letters (any script), digits, spaces, '-' and '_' into a device name. */
public final class CharacterFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
