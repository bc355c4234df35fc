/*
 * Leanback view holder that looks up the row header and its description by id and reads the
 * unselected alpha fraction from resources.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.Presenter.ViewHolder;
import androidx.leanback.widget.RowHeaderView;

import com.sydavex.cast.secret.R;

public final class RowHeaderViewHolder extends ViewHolder {
  public final RowHeaderView rowHeader;
  public final TextView rowDescription;
  public final float unselectAlpha;

  public RowHeaderViewHolder(View view) {
    super(view);
    rowHeader = (RowHeaderView) view.findViewById(R.id.row_header);
    rowDescription = (TextView) view.findViewById(R.id.row_header_description);
    // findViewById returns null when the layout lacks the header, so the call is guarded.
    if (rowHeader != null) {
      rowHeader.getCurrentTextColor();
    }
    // getFraction with base 1 returns the raw fraction; e.g. 50% gives 0.5.
    unselectAlpha = view.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
  }
}
