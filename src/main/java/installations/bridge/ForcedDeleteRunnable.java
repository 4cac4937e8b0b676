/*
 * Captures an installations object and a boolean flag so that a later run passes both, in that
 * order, to the static d method on its class.
 */
package installations.bridge;

import com.google.firebase.installations.c_2;

public final class ForcedDeleteRunnable implements Runnable {
    public final c_2 installations;
    public final boolean force;

    public ForcedDeleteRunnable(c_2 installations, boolean force) {
        this.installations = installations;
        this.force = force;
    }

    @Override
    public final void run() {
        c_2.d(installations, force);
    }

}
