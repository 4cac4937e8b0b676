/*
 * Wraps a single Access reference in a Runnable; each run makes one static call to
 * Access.endSwitching with it, so running it twice makes that call twice.
 */
package access;

import jp.gartenia.android.rotationcontrolpro.Access;

/**
 * Posted by Access once its overlay is in place: ends the switch by clearing kirikaetyuu through
 * Access.endSwitching.
 */
public final class SettingsApplyTask implements Runnable {
    public final Access access;

    public SettingsApplyTask(Access access) {
        this.access = access;
    }

    @Override
    public final void run() {
        Access.endSwitching(this.access);
    }
}
