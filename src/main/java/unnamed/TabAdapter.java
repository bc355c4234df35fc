package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.secret.R;

/**
 * The AirPlay MediaController's tab row, one tab per TabData: a tab's focus goes to itemCallback and its click to
 * listener. The focused tab's title takes focusedColor; the selected one shows its indicator, in selectedColor.
 */
public final class TabAdapter extends ItemFocusHost {
    public final HorizontalGridView gridView;
    public final int focusedColor;
    public final int selectedColor;
    public int selectedPosition = -1;
    public TabClickListener listener;

    public TabAdapter(Context context, HorizontalGridView gridView) {
        this.gridView = gridView;
        focusedColor = context.getColor(R.color.cast_focus_text);
        selectedColor = context.getColor(R.color.cast_accent);
        ArrayObjectAdapter tabs = new ArrayObjectAdapter(new TabPresenter());
        tabs.addAll(0, PlaybackOptions.optionGroups);
        setAdapter(tabs);
    }

    @Override
    protected void onBind(ItemBridgeAdapter.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> listener.onTabClicked(holder.getBindingAdapterPosition(), holder.getItem()));
    }

    /** The tab's holder at position, while its view is laid out. */
    public final Presenter.ViewHolder findHolder(int position) {
        RecyclerView.ViewHolder holder = gridView.findViewHolderForAdapterPosition(position);
        return holder instanceof ItemBridgeAdapter.ViewHolder ? ((ItemBridgeAdapter.ViewHolder) holder).getViewHolder() : null;
    }

    /** Shows the tab as neither focused nor selected. */
    public final void resetTab(TabViewHolder tab) {
        tab.indicator.setVisibility(View.GONE);
        tab.titleText.setTextColor(Color.WHITE);
    }

    final class TabPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            int pad = context.getResources().getDimensionPixelSize(R.dimen.px_positive_16);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setFocusable(true);
            TextView title = new TextView(context);
            title.setPadding(pad * 2, pad, pad * 2, pad);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            View indicator = new View(context);
            indicator.setBackgroundColor(context.getColor(R.color.cast_accent));
            view.addView(title);
            view.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad / 4));
            TabViewHolder tab = new TabViewHolder(view, title, indicator);
            resetTab(tab);
            return tab;
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            ((TabViewHolder) holder).titleText.setText(((TabData) item).label);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        }
    }
}
