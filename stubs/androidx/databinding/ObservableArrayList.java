// Stand-in for androidx.databinding's ObservableArrayList (databinding-runtime, not served): callers only name the type.
package androidx.databinding;

import java.util.ArrayList;

public class ObservableArrayList<T> extends ArrayList<T> {
}
