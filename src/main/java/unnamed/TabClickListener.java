package unnamed;

/** Told when an item of a tab row is clicked, with its position and item. */
public interface TabClickListener {
    void onTabClicked(int position, Object item);
}
