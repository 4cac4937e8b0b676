/*
 * Runnable that, whenever run, calls RotationService.clearKirikaeFlagFrom on the service captured
 * at construction and does no other work itself.
 */
package app.rotation.listeners;

import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;

public final class RotationServiceStopRunnable implements Runnable {
    public final RotationService service;

    public RotationServiceStopRunnable(RotationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        RotationService.clearKirikaeFlagFrom(this.service);
    }
}
