package unnamed;

import android.view.View;

/** A view with the elevation and translationZ that GeneralUtils.elevationHolder gave it. */
public final class ElevationHolder {
    public View view;
    public float elevation;
    public float translationZ;
}
