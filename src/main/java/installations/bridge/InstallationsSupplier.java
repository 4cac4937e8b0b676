/*
 * Defers a lookup: each get call passes the stored task source to the static f method on the
 * installations class and returns its result.
 */
package installations.bridge;

import com.google.firebase.installations.c_2;

import core.TaskSource;
import providers.ResultSupplier;

public final class InstallationsSupplier implements ResultSupplier {
    public final TaskSource task;

    public InstallationsSupplier(TaskSource task) {
        this.task = task;
    }

    @Override
    public final Object get() {
        return c_2.f(task);
    }

}
