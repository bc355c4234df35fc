/*
 * Passes straight to Display.getRealSize, filling outSize with the display's full pixel size.
 */
package unnamed;

import android.graphics.Point;
import android.view.Display;

public abstract class DisplayCompat {

  public static void getRealSize(Display display, Point outSize) {
    display.getRealSize(outSize);
  }

}
