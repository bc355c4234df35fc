package unnamed;

/** Base of several helpers; holds the DLNA music screen's network-speed sampling. */
public abstract class ArgumentProcessor {
    // last sample's time (ms) and received bytes, and the speed in bytes/ms (= KB/s)
    public static long lastTime;
    public static long lastRxBytes;
    public static float speed;

    /** The ItemAdapter that setupAdapter put on the grid. */
    public static ItemAdapter getAdapter(androidx.leanback.widget.VerticalGridView gridView) {
        return (ItemAdapter) gridView.getAdapter();
    }

    /** Puts on the grid an ItemAdapter built from binder: its rows, binder, click and focus handlers. */
    public static void setupAdapter(androidx.leanback.widget.VerticalGridView gridView, ItemBinder binder) {
        ItemAdapter adapter = new ItemAdapter(binder.layoutRes);
        adapter.setOnBind(holder -> {
            binder.onItemClickListener.invoke(holder);
            return kotlin.Unit.INSTANCE;
        });
        ItemAdapter.addClickListener(adapter, (holder, view) -> {
            binder.clickHandler.invoke(holder, view);
            return kotlin.Unit.INSTANCE;
        });
        adapter.setOnFocusChange((holder, view, hasFocus) -> {
            binder.focusObserver.invoke(holder, view, hasFocus);
            return kotlin.Unit.INSTANCE;
        });
        gridView.setAdapter(adapter);
    }

    /** Makes an instance of target without running its constructors (MethodInvoker). */
    public Object invoke(Class target) throws IllegalAccessException, java.lang.reflect.InvocationTargetException {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** Rejects a type that can have no instance of its own: an interface or an abstract class. */
    public static void validate(Class target) {
        int modifiers = target.getModifiers();
        if (java.lang.reflect.Modifier.isInterface(modifiers) || java.lang.reflect.Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Can't instantiate " + target.getName());
        }
    }
}
