/*
 * Runnable that calls TsunagiService.stopTsunagiService on the captured service each time it runs,
 * which keeps the service reachable until then.
 */
package app.rotation.listeners;

import jp.gartenia.android.rotationcontrolpro.rotation2.TsunagiService;

public final class TsunagiServiceStopRunnable implements Runnable {
    public final TsunagiService service;

    public TsunagiServiceStopRunnable(TsunagiService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        TsunagiService.stopTsunagiService(this.service);
    }
}
