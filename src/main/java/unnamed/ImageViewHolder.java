/*
 * Abstract item holder that passes the item view to its superclass and keeps an ImageView.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public abstract class ImageViewHolder extends BaseItemHolder {

  public static final int defaultFlag = 0;

  public final ImageView imageView;

  public ImageViewHolder(View itemView, ImageView imageView) {
    super(itemView);
    this.imageView = imageView;
  }

}
