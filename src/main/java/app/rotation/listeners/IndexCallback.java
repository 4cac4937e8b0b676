package app.rotation.listeners;

/**
 * Single-method callback that reports a chosen position as an int index.
 */
public interface IndexCallback {
    void onSelected(int index);
}
