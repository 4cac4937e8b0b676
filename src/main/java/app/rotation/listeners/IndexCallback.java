package app.rotation.listeners;

/**
 * Single-method callback that hands over a View visibility value (View.VISIBLE or View.GONE).
 */
public interface IndexCallback {
    void onSelected(int visibility);
}
