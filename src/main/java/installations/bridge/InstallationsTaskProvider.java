/*
 * Declares two task-returning calls: one for the ID, one for an auth token taking a flag.
 */
package installations.bridge;

import com.google.android.gms.tasks.Task;

public interface InstallationsTaskProvider {
    Task getIdTask();

    Task getAuthTokenTask(boolean z);
}
