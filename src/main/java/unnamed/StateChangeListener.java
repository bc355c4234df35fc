/*
 * Callback interface with one method that receives an int state.
 */
package unnamed;

public abstract interface StateChangeListener {
    void onStateChanged(int state);
}
