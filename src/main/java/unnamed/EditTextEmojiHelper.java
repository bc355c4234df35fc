/*
 * Hands a text view's emoji hooks to an EmojiTextViewHelper, but only while EmojiCompat.instance
 * is set; otherwise filters and the transformation method pass through unchanged and setAllCaps
 * does nothing.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EditTextEmojiHelper extends XmlUtil {
    public final EmojiTextViewHelper helper;

    public EditTextEmojiHelper(TextView textView) {
        this.helper = new EmojiTextViewHelper(textView);
    }

    @Override
    public final boolean isEnabled() {
        return this.helper.enabled;
    }

    @Override
    public final void setAllCaps(boolean allCaps) {
        if (EmojiCompat.instance != null) {
            this.helper.setAllCaps(allCaps);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (EmojiCompat.instance != null) {
            this.helper.setEnabled(enabled);
        } else {
            // Without an EmojiCompat instance the flag is still stored on the helper, so isEnabled
            // reports it.
            this.helper.enabled = enabled;
        }
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod) {
        return EmojiCompat.instance != null ? helper.wrapTransformationMethod(transformationMethod) : transformationMethod;
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        return EmojiCompat.instance != null ? helper.getFilters(filters) : filters;
    }
}
