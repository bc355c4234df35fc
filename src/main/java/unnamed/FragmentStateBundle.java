/*
 * Parcelable container for a fragment manager's saved state. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them: added, tags, back stack, index, primary who,
 * active whos, saved bundles, back-stack states. Parcel stores no field names, so any added or
 * reordered field must change both methods identically.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FragmentStateBundle
implements Parcelable {
    public static final Parcelable.Creator<FragmentStateBundle> CREATOR = new SavedStateCreator(7);
    public ArrayList added;
    public ArrayList backStackStates;
    public androidx.fragment.app.b[] backStack;
    public int currentIndex;
    /**
     * A new instance starts with no primary fragment and empty who and state lists. The other list
     * fields stay null.
     */
    public String primaryNavActiveWho = null;
    public ArrayList activeWhos = new ArrayList();
    public ArrayList savedStates = new ArrayList();
    public ArrayList tags;

    public FragmentStateBundle() {
    }

    public FragmentStateBundle(Parcel parcel) {
        this.added = parcel.createTypedArrayList(androidx.fragment.app.q.CREATOR);
        this.tags = parcel.createStringArrayList();
        this.backStack = parcel.createTypedArray(androidx.fragment.app.b.CREATOR);
        this.currentIndex = parcel.readInt();
        this.primaryNavActiveWho = parcel.readString();
        this.activeWhos = parcel.createStringArrayList();
        this.savedStates = parcel.createTypedArrayList(Bundle.CREATOR);
        this.backStackStates = parcel.createTypedArrayList(SavedBackStackEntry.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // Parcel.writeTypedList and writeStringList write a null list as a -1 length. The matching
        // create calls then return null, so null fields survive the round trip as null.
        parcel.writeTypedList(this.added);
        parcel.writeStringList(this.tags);
        // The caller's flags n are passed through to each back-stack entry's own writeToParcel.
        parcel.writeTypedArray(this.backStack, n);
        parcel.writeInt(this.currentIndex);
        parcel.writeString(this.primaryNavActiveWho);
        parcel.writeStringList(this.activeWhos);
        parcel.writeTypedList(this.savedStates);
        parcel.writeTypedList(this.backStackStates);
    }
}
