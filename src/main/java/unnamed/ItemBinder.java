package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * What ArgumentProcessor.setupAdapter needs to build a grid's ItemAdapter: the row layout, the row
 * binder (onItemClickListener, given the ItemBinding), the click handler (ItemBinding, View) and
 * the focus observer (ItemBinding, View, hasFocus).
 */
public final class ItemBinder {
    public final int layoutRes;
    public Function1 onItemClickListener;
    public Function2 clickHandler;
    public Function3 focusObserver;

    public ItemBinder(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public static void bind(ItemBinder binder, Function2 clickHandler) {
        binder.clickHandler = clickHandler;
    }
}
