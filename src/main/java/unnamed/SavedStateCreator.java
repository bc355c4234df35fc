package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for the saved states of this package, chosen by kind: 19 ScrollSavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            default:
                return new ScrollSavedState(parcel);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            default:
                return new ScrollSavedState[size];
        }
    }
}
