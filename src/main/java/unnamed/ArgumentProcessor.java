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
}
