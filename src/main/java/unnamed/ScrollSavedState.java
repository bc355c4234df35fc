/*
 * Saves a horizontal scroll position across view state save and restore. The int is written to the
 * Parcel after the superclass state and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
    /**
     * Creator that Android uses to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new SavedStateCreator(19);
    public int scrollPosition;

    /**
     * Reads the int only after the superclass has read its own fields, matching the write order in
     * writeToParcel.
     */
    public ScrollSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    /**
     * scrollPosition starts at 0 until the caller sets it before saving.
     */
    public ScrollSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("HorizontalScrollView.SavedState{");
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" scrollPosition=");
        builder.append(this.scrollPosition);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.scrollPosition);
    }
}
