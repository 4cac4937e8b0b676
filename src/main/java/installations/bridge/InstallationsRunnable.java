/*
 * Holds an installations object and, when run, passes it to the static e method on that class; no
 * other state is kept.
 */
package installations.bridge;

import com.google.firebase.installations.c_2;

public final class InstallationsRunnable implements Runnable {
    public final c_2 installations;

    public InstallationsRunnable(c_2 installations) {
        this.installations = installations;
    }

    @Override
    public final void run() {
        c_2.e(installations);
    }

}
