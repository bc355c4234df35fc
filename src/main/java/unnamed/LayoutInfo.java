package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A layout manager's bounds along one orientation (0 horizontal, 1 vertical): the parent's inner
 * edges and a child's decorated edges with its margins.
 */
public final class LayoutInfo {
    public RecyclerView.LayoutManager layoutManager;
    public int orientation;

    public int getParentStart() {
        return orientation == 0 ? layoutManager.getPaddingLeft() : layoutManager.getPaddingTop();
    }

    public int getParentEnd() {
        return orientation == 0 ? layoutManager.getWidth() - layoutManager.getPaddingRight()
                : layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    public int getChildStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return orientation == 0 ? layoutManager.getDecoratedLeft(view) - params.leftMargin
                : layoutManager.getDecoratedTop(view) - params.topMargin;
    }

    public int getChildEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return orientation == 0 ? layoutManager.getDecoratedRight(view) + params.rightMargin
                : layoutManager.getDecoratedBottom(view) + params.bottomMargin;
    }
}
