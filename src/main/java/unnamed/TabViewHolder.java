package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

/** A tab of the AirPlay MediaController's tab row: its title and the indicator under it. */
public final class TabViewHolder extends Presenter.ViewHolder {
    public final TextView titleText;
    public final View indicator;

    public TabViewHolder(View view, TextView titleText, View indicator) {
        super(view);
        this.titleText = titleText;
        this.indicator = indicator;
    }
}
