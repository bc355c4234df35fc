/*
 * For any kind other than 0, refits the dropdown of a SearchView's AutoCompleteTextView on every
 * layout change so that it lines up with the view held in x. The offset and width come from x's
 * width, the dropdown background's padding and r's left padding. When M is set, an icon width plus
 * text padding read from dimension resources is added.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.sydavex.cast.secret.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public SearchViewLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int i = this.kind;
        if (i != 0) {
            SearchView searchView = (SearchView) this.target;
            AutoCompleteTextView autoCompleteTextView = searchView.p;
            View underline = searchView.x;

            // Nothing changes until x is wider than 1 px, so a view not yet measured leaves the
            // dropdown as it was.
            if (underline.getWidth() > 1) {
                Resources resources = searchView.getContext().getResources();
                int paddingLeft = searchView.r.getPaddingLeft();
                Rect tempRect = new Rect();
                boolean isLayoutRtl = LayoutUtil.isLayoutRtl(searchView);
                int iconSize = 0;

                if (searchView.M) {
                    int iconWidth = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                    int textPadding = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left);
                    iconSize = iconWidth + textPadding;
                }

                Drawable background = autoCompleteTextView.getDropDownBackground();
                background.getPadding(tempRect);

                // RTL shifts only by the background's left padding; LTR starts at r's padding less
                // that padding and the icon space, e.g. 16 - (8 + 0) = 8.
                int horizontalOffset = isLayoutRtl ? -tempRect.left : (paddingLeft - (tempRect.left + iconSize));
                autoCompleteTextView.setDropDownHorizontalOffset(horizontalOffset);

                // e.g. with x at 300 px, background paddings 8 and 8, no icon and r padding 16:
                // 300 + 8 + 8 + 0 - 16 = 300.
                int dropDownWidth = (underline.getWidth() + tempRect.left) + tempRect.right + iconSize - paddingLeft;
                autoCompleteTextView.setDropDownWidth(dropDownWidth);
            }
        } else {
            throw null;
        }
    }
}
